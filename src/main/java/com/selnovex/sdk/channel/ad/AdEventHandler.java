package com.selnovex.sdk.channel.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * Returned by showAd: the game forwards its activity lifecycle to the ad through it.
 */
public interface AdEventHandler {
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
