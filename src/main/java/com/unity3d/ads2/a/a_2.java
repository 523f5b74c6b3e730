/*
 * Keeps one static activity set by a(v); a() returns static int b, which starts at -1.
 */
package com.unity3d.ads2.a;

import com.unity3d.ads2.adunit.AdUnitActivity;

public class a_2 {

	private static int b = -1;
	private static AdUnitActivity a = null;

	private a_2 () {

	}

	public static void a (AdUnitActivity v) {
		a = v;
	}

	public static int a () {
		return b;
	}

}
