package com.zrgame.base;

import android.os.Bundle;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.sdk.channel.SplashActivity;

/**
 * The example game's launcher: a splash ad, then the game's {@link MainActivity}.
 */
public class GameSplashActivity extends SplashActivity {

    /**
     * The channel starts the ad SDK only at init, in the main activity; the splash ad comes
     * before, so the ad SDK is started here with the game's ad app id and key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DFAdApi.getInstance().init(new AdInitOptions.Builder(this)
                .setAdAppId(MainActivity.AD_APP_ID).setAdAppKey(MainActivity.AD_APP_KEY).build());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainActivityClass() {
        return MainActivity.class.getName();
    }

    @Override
    protected int getPlatform() {
        return 0;
    }

    @Override
    protected AdDataOptions.Builder getSplashBuilder() {
        return new AdDataOptions.Builder(3);
    }

    @Override
    protected String getPlacementId() {
        return "splash";
    }
}
