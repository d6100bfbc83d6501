package com.selnovex.sdk.channel.formwork;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Receives the application lifecycle that DFPlatformApplication forwards.
 */
public interface IProxyApplicationListener {
    void onAppCreate();

    void onAppAttachBaseContext(Context context);

    void onAppConfigurationChanged(Configuration newConfig);
}
