/*
 * Contract of the channel manager that the game API drives: creating and configuring the SDK,
 * registering a callback, then init, login, logout, exit, pay, player-info upload and showing an
 * ad. The remaining methods are activity hooks and result hooks that the game forwards, so the
 * channel sees its lifecycle, its activity results and its permission results.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;

/**
 * What the game API calls on the channel manager.
 */
public interface IAPI {
    void createSDK(Context context);

    void setDebug(boolean debug);

    void setSDKConfig(DFPlatformConfiguration configuration);

    void addCallbackListener(IChannelSDK.SDKCallback callback);

    void sdkInit(Activity activity);

    void sdkLogin();

    void sdkLogout();

    void sdkExit();

    void sdkPay(OrderInfo info);

    /**
     * The event type travels beside the info rather than inside it; the GamePlayerInfo doc says
     * its eventType field is filled from this value.
     */
    void sdkUploadGamePlayerInfo(int eventType, GamePlayerInfo info);

    /**
     * Returns the handler through which the game forwards its activity lifecycle to this
     * particular ad.
     */
    AdEventHandler showAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
