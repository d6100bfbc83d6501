package com.selnovex.ad.sdk.utils;

/**
 * The ad SDK's log, under one tag. Debug and info lines are written only in debug mode.
 */
public final class Log {

    private static final String TAG = "DFAdSDK";
    private static boolean debug;

    private Log() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
