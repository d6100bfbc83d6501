/*
 * Forwards the host proxy's application callbacks to the ad API singleton. It keeps the base
 * context from attach so that the create and configuration-change calls can pass it on.
 */
package com.selvora.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.ad.sdk.DFAdApi;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.base.IApplicationListener;

public class DafaAdApplication implements IApplicationListener {

    private Context context;

    @Override
    public void onProxyCreate(YJSDKParams params) {
        DFAdApi.getInstance().onAppCreate(context);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // The create and configuration-change calls forward this field, so they pass null if
        // attach has not run before them.
        context = base;
        DFAdApi.getInstance().onAppAttachBaseContext(context);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        DFAdApi.getInstance().onAppConfigurationChanged(context, newConfig);
    }
}
