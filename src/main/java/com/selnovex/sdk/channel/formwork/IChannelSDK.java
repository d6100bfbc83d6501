/*
 * Contract that a channel SDK implements. Setters supply the callback, channel id and game
 * version, configuration, plug-ins, debug flag and main activity. Account and pay actions report
 * through SDKCallback with an event id, a success flag and BaseCallbackData. The on* methods
 * mirror the activity lifecycle and the activity and permission results that the game forwards.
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
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;

import java.util.Map;

/**
 * A channel SDK, built by name from the manifest meta-data DF_CHANNEL_SDK.
 */
public interface IChannelSDK {
    void setCallbackListener(SDKCallback callback);

    void setChannelGameInfo(int channelId, int gameVersion);

    void setSDKConfiguration(DFPlatformConfiguration configuration);

    /**
     * The map keys are Integers; ISDKPlugin.getType returns an int, and the ad plug-in is
     * documented as type 1.
     */
    void setSupportPlugins(Map<Integer, ISDKPlugin> plugins);

    void setDebug(boolean debugEnable);

    void onPostSDKCreate(Context context);

    void setMainActivity(Activity activity);

    void init(Activity activity);

    void login();

    void logout();

    void exit();

    void pay(OrderInfo info);

    /**
     * Unlike IAPI.sdkUploadGamePlayerInfo, this takes no separate event type, so the type must
     * already be in info.eventType.
     */
    void uploadGamePlayerInfo(GamePlayerInfo info);

    String getDeviceId();

    /**
     * Same shape as IAPI.showAd; it returns the handler the game feeds its lifecycle to.
     */
    AdEventHandler showAd(Activity activity, int adMode, AdDisplayOptions adOptions, AdListener adListener);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Event ids: 100 init, 101 login, 102 logout, 103 exit, 104 pay, 105 player info.
     */
    interface SDKCallback {
        /**
         * resultData carries an error code and message, such as 1002 with ErrorCode.NOT_LOGGED,
         * alongside the success flag.
         */
        void onCallback(int callbackEventId, boolean success, BaseCallbackData resultData);
    }
}
