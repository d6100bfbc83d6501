package com.selnovex.sdk.channel;

import android.content.Context;

/**
 * Settings a game hands to {@link DFPlatformAPI#setConfiguration}: its context and the ad app id
 * and key that showAd needs.
 */
public final class DFPlatformConfiguration {
    private final Context context;
    private final String adAppId;
    private final String adAppKey;

    public DFPlatformConfiguration(Context context, String adAppId, String adAppKey) {
        this.context = context;
        this.adAppId = adAppId;
        this.adAppKey = adAppKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }
}
