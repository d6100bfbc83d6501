/*
 * Lifecycle callbacks of the hosting activity, one per step, each given the activity; onNewIntent
 * also receives the new intent.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Intent;

public interface IAdActivityListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
