// Stand-in for AppLog (ByteDance ad attribution): there is no attribution service here, so it
// takes the calls and logs them, through the set-up's logger once one is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init " + config);
    }

    public static void onResume(Context context) {
        log("onResume " + context);
    }

    public static void onPause(Context context) {
        log("onPause " + context);
    }

    static void log(String message) {
        ILogger logger = sConfig == null ? null : sConfig.getLogger();
        if (logger != null) {
            logger.log(message, null);
        } else {
            Log.d("AppLog", message);
        }
    }
}
