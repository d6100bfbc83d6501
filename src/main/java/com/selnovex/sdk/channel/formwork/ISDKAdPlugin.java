package com.selnovex.sdk.channel.formwork;

import android.app.Activity;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;

/**
 * The ad plug-in (type 1); it takes the activity lifecycle like an {@link AdEventHandler}.
 */
public interface ISDKAdPlugin extends ISDKPlugin, AdEventHandler {
    void init(DFPlatformConfiguration configuration, String imei, String oaid);

    boolean isInited();

    AdEventHandler showAd(Activity activity, int adStyle, AdDisplayOptions displayOptions, AdListener listener);

    void setUserId(String userId);
}
