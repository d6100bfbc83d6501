package com.selnovex.sdk.channel.formwork;

import android.app.Application;

/**
 * A proxy application listener that is handed the application before its attach callback.
 */
public interface IProxyApplicationContextListener extends IProxyApplicationListener {
    void setCurrentApplication(Application application);
}
