// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: its init settings.
package com.selvora.game.sdk;

import android.content.Context;

public class InitConfig {
    private final Context context;
    private final String adAppId;
    private final String adAppKey;

    public InitConfig(Context context, String adAppId, String adAppKey) {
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
