/*
 * Application base class that forwards attach, create and configuration-change events to two
 * listeners. One is an optional proxy application built from manifest meta-data by
 * ChannelConfigBuilder, and the other is a plugin listener loaded by PluginFactory. Both are
 * created in attachBaseContext, which Android calls before onCreate, and for each event the proxy
 * runs before the plugin listener.
 */
package com.selnovex.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selnovex.sdk.channel.formwork.IProxyApplicationContextListener;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.utils.Util;

@SuppressWarnings("NullableProblems")
public class DFPlatformApplication extends Application {
    private IProxyApplicationListener proxyApplicationListener;
    private IProxyApplicationListener pluginApplicationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxyApplicationListener != null) {
            proxyApplicationListener.onAppCreate();
        }
        pluginApplicationListener.onAppCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A proxy that implements IProxyApplicationContextListener receives this application
        // before its own attach callback runs.
        proxyApplicationListener = newApplicationInstance(base);
        if (proxyApplicationListener != null) {
            if (proxyApplicationListener instanceof IProxyApplicationContextListener) {
                ((IProxyApplicationContextListener) proxyApplicationListener).setCurrentApplication(this);
            }
            proxyApplicationListener.onAppAttachBaseContext(base);
        }
        pluginApplicationListener = PluginFactory.getInstance().load(base);
        pluginApplicationListener.onAppAttachBaseContext(base);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxyApplicationListener != null) {
            proxyApplicationListener.onAppConfigurationChanged(newConfig);
        }
        pluginApplicationListener.onAppConfigurationChanged(newConfig);
    }

    /**
     * Reads the meta-data again here, because attachBaseContext runs before any other setup; a
     * null result means there is no proxy application.
     */
    private IProxyApplicationListener newApplicationInstance(Context base) {
        Bundle metaData = Util.getMetaData(base);
        return new ChannelConfigBuilder(metaData).buildProxyApplication();
    }
}
