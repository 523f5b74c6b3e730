/*
 * XORs the first 1024 bytes of data with the key, repeating the key cyclically. With a 4-byte key,
 * byte 5 uses key byte 1. Key bytes come from the platform default charset.
 */
package com.dratemex.pid.core;

import java.io.UnsupportedEncodingException;

public class Xor {
    public static final String TAG = Xor.class.getName();
    public static byte[] xorWithKey(byte[] data, String key) throws UnsupportedEncodingException {
        byte[] out = new byte[1024];
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < 1024; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
