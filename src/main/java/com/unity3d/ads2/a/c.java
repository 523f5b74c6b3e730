/*
 * Declares an empty public class with no fields or methods.
 */
package com.unity3d.ads2.a;

public class c {

}
