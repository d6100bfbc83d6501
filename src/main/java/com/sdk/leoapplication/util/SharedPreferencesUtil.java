package com.sdk.leoapplication.util;

import android.content.Context;

/**
 * Static access to the SDK's saved values (the same store as SpUtil).
 */
public class SharedPreferencesUtil {

    public static void putString(Context context, String key, String value) {
        SpUtil.init(context).putString(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return SpUtil.init(context).getString(key, defValue);
    }
}
