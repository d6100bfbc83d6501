/*
 * Base for channel SDK adapters: setters store the activity, debug flag, channel and game version,
 * configuration, plugin map and callback listener, which later calls read. Ad display goes through
 * showAd, which checks the configuration and then calls the overridable loadAd. Login data can be
 * sent for server verification, and each send*Callback method reports one kind of event to the
 * registered SDKCallback with a fixed event code.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.impl.LoginAuthRequest;
import com.selnovex.sdk.channel.utils.PermissionHelper;

import java.util.Map;

public abstract class BaseChannelSDK implements IChannelSDK {
    protected Activity mActivity;
    protected boolean isDebug;
    protected int channelId;
    protected int gameVersion;
    protected SDKCallback sdkCallback;
    protected DFPlatformConfiguration sdkConfiguration;
    protected Map<Integer, ISDKPlugin> supportedPlugins;

    @Override
    public void onPostSDKCreate(Context context) { }

    @Override
    public void setDebug(boolean debugEnable) {
        this.isDebug = debugEnable;
    }

    @Override
    public void setMainActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public final void setChannelGameInfo(int channelId, int gameVersion) {
        this.channelId = channelId;
        this.gameVersion = gameVersion;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public void setSDKConfiguration(DFPlatformConfiguration configuration) {
        this.sdkConfiguration = configuration;
    }

    @Override
    public final void setSupportPlugins(Map<Integer, ISDKPlugin> plugins) {
        this.supportedPlugins = plugins;
    }

    /**
     * Returns null when no plugin map was set or the id is absent; because the cast is unchecked,
     * a mismatched type fails with ClassCastException where the result is assigned to a specific
     * type.
     */
    @SuppressWarnings("unchecked")
    protected <P extends ISDKPlugin> P getPlugin(int pluginId) {
        if (this.supportedPlugins != null && this.supportedPlugins.containsKey(pluginId)) {
            return (P) this.supportedPlugins.get(pluginId);
        }
        return null;
    }

    /**
     * If checkPermission succeeds, the grant callback runs at once with request code 0 and the
     * given requestCode is returned. Otherwise PermissionHelper performs the request and its
     * returned code is passed back.
     */
    protected int requestPermission(Context context, int requestCode, PermissionHelper.PermissionGrantCallback grantCallback, PermissionHelper.PermissionDenyCallback denyCallback, String... permissionArr) {
        if (PermissionHelper.getInstance().checkPermission(context, permissionArr)) {
            grantCallback.onPermissionGranted(0, permissionArr);
            return requestCode;
        } else {
            return PermissionHelper.getInstance().requestPermission(context, requestCode, grantCallback, denyCallback, permissionArr);
        }
    }

    @Override
    public final AdEventHandler showAd(Activity activity, int adMode, AdDisplayOptions adOptions, AdListener adListener) {
        Log.d("DFGameAPI", "start show ad");
        // Both the ad app id and the ad app key must be non-empty; otherwise the listener, if any,
        // gets a load failure and the caller receives null.
        if (sdkConfiguration != null && !TextUtils.isEmpty(sdkConfiguration.getAdAppId()) && !TextUtils.isEmpty(sdkConfiguration.getAdAppKey())) {
            return loadAd(activity, adMode, adOptions, adListener);
        }
        Log.e("DFGameAPI", "Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show");
        if (adListener != null) {
            adListener.onAdLoadFailed("Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show");
        }
        return null;
    }

    /**
     * Default for SDKs without ad support: it always fails the listener and returns null. It reads
     * sdkConfiguration without a null check, relying on showAd having checked it.
     */
    protected AdEventHandler loadAd(Activity activity, int adMode, AdDisplayOptions adOptions, AdListener adListener) {
        Log.d("DFGameAPI", String.format("current adAppId=%s", sdkConfiguration.getAdAppId()));
        if (adListener != null) {
            adListener.onAdLoadFailed("not support ad");
        }
        return null;
    }

    @Override
    public void setCallbackListener(SDKCallback callback) {
        this.sdkCallback = callback;
    }

    /**
     * Uses the channelId and gameVersion stored by setChannelGameInfo, so that call must come
     * first or both are sent as 0.
     */
    protected void verifyLoginInfo(String loginData, IHttpCallback httpCallback) {
        new LoginAuthRequest(channelId, gameVersion)
                .addParams(loginData)
                .execute(httpCallback);
    }

    /**
     * Every send method does nothing until setCallbackListener provides a listener.
     */
    protected void sendInitCallback(boolean hasSuccess, BaseCallbackData callbackData) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(100, hasSuccess, callbackData);
        }
    }

    protected void sendLoginCallback(boolean hasSuccess, BaseCallbackData callbackData) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(101, hasSuccess, callbackData);
        }
    }

    protected void sendLogoutCallback(boolean hasSuccess, BaseCallbackData callbackData) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(102, hasSuccess, callbackData);
        }
    }

    protected void sendExitCallback(boolean hasSuccess, BaseCallbackData callbackData) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(103, hasSuccess, callbackData);
        }
    }

    protected void sendGamePlayerCallback(boolean hasSuccess, BaseCallbackData callbackData) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(105, hasSuccess, callbackData);
        }
    }

    /**
     * Pay reports code 104 and the game-player method reports 105, so the codes do not follow the
     * order of the methods.
     */
    protected void sendPayCallback(boolean hasSuccess, BaseCallbackData callbackData) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(104, hasSuccess, callbackData);
        }
    }
}
