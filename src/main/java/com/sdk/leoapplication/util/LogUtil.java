/*
 * Logs debug and warning messages under one Android tag; String.valueOf turns a null message into
 * "null".
 */
package com.sdk.leoapplication.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "LeoSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
