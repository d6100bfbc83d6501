/*
 * Wraps one private SharedPreferences file named NAME, always opened through the application
 * context, for string reads and writes. Each init call builds a fresh wrapper over the same file.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (last account, its token, install flag).
 */
public class SpUtil {
    static final String NAME = "leo_sdk";
    private final SharedPreferences sp;

    private SpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil init(Context context) {
        return new SpUtil(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }
}
