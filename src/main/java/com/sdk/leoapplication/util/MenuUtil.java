package com.sdk.leoapplication.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system navigation bar for full-screen SDK pages.
 */
public class MenuUtil {

    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
