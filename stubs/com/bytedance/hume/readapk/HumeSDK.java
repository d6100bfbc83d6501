// Stand-in for HumeSDK (ByteDance channel packing): reads the channel and version packed into
// the APK; an APK built here has none packed, so both are empty.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "";
    }
}
