// Stand-in for the GDT ads SDK (com.qq.e): its init and its manager.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static GDTAdManager manager;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        manager = new GDTAdManager(appId);
    }

    /** Null before init. */
    public static GDTAdManager getGDTAdManger() {
        return manager;
    }
}
