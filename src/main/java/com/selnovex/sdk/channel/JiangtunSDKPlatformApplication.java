/*
 * Passes application startup to the SDK singleton. setCurrentApplication stores the Application,
 * and onAppAttachBaseContext and onAppCreate both hand that stored object to the SDK, so it must
 * be set before either runs.
 */
package com.selnovex.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.formwork.IProxyApplicationContextListener;
import com.sdk.leoapplication.SDK;

public class JiangtunSDKPlatformApplication implements IProxyApplicationContextListener {

    private Application application;

    @Override
    public void onAppCreate() {
        SDK.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        // The context argument is ignored; the stored application is passed instead.
        SDK.getInstance().attachBaseContext(application);
    }
    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        
    }

    @Override
    public void setCurrentApplication(Application application) {
        this.application=application;
    }
}
