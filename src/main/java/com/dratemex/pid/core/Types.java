/*
 * Enums for player gender and for content rating.
 */
package com.dratemex.pid.core;

public class Types {
    public static final String TAG = Types.class.getName();
    public static enum Gender {
        M, F, N
    }

    public enum Rating {
        S, R, KG
    }
}
