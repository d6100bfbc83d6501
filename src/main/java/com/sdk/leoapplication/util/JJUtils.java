package com.sdk.leoapplication.util;

import android.app.Activity;
import android.content.Context;

/**
 * Small view helpers: ids by name, activity state, double-click guard.
 */
public class JJUtils {
    private static final long FAST_CLICK_TIME = 1000;
    private static long lastClickTime;

    public static int getIDResId(Context context, String name) {
        return ResourcesUtil.getViewId(context, name);
    }

    public static int getDrawableResId(Context context, String name) {
        return ResourcesUtil.getDrawableId(context, name);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True when called again within a second of the last call that returned false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
