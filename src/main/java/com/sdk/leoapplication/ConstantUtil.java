package com.sdk.leoapplication;

/**
 * Values shared across the SDK's screens.
 */
public class ConstantUtil {
    /**
     * The user-centre page of the float ball, with the login data as query; set at each login.
     */
    public static String FLOATBALLINDEX;
}
