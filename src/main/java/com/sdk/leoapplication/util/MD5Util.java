/*
 * Hashes the text's UTF-8 bytes with MD5 and returns lowercase hex, two digits per byte, so the
 * result is always 32 characters.
 */
package com.sdk.leoapplication.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8) as 32 hex digits.
 */
public class MD5Util {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask turns a signed byte like -1 into 255, printed ff, and %02x pads 10
                // to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
