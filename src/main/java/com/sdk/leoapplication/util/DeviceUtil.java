package com.sdk.leoapplication.util;

import java.security.SecureRandom;

/**
 * Device and session values.
 */
public class DeviceUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * A random id of the given length (letters and digits).
     */
    public static String getSessionId(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return id.toString();
    }
}
