// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: the application lifecycle it forwards to plug-ins.
package com.selvora.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.selvora.game.sdk.YJSDKParams;

public interface IApplicationListener {
    void onProxyCreate(YJSDKParams params);

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
