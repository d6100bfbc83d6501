/*
 * Application callbacks for create, attach of the base context, and configuration change, each
 * given the context involved.
 */
package com.selnovex.ad.sdk.core;

import android.content.Context;
import android.content.res.Configuration;

public interface IAdApplicationListener {
    void onAppCreate(Context context);

    void onAppAttachBaseContext(Context base);

    void onAppConfigurationChanged(Context context, Configuration newConfig);
}
