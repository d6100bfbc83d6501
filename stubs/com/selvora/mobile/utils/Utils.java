// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: its helpers (JSON).
package com.selvora.mobile.utils;

import com.google.gson.Gson;

public final class Utils {
    private static final Gson GSON = new Gson();

    private Utils() {
    }

    /** The object as JSON; "null" for null. */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
