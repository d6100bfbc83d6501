// Stand-in for the X5 kernel loader (Tencent TBS QbSdk): there is no X5 kernel here, so init
// answers that the core is not loaded and views fall back to the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class QbSdk {
    private static final String TAG = "QbSdk";

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        Log.d(TAG, "initTbsSettings " + settings);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        Log.d(TAG, "initX5Environment: no X5 core, system web view used");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
