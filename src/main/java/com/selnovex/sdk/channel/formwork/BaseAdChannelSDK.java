/*
 * Adds ad-plugin handling and a permission gate on top of BaseChannelSDK. After SDK creation it
 * may ask for phone-state and storage permissions and, once they are granted, initialise the
 * plugin stored under id 1. The isDenied and isAdPermissionRequesting flags record where that gate
 * stands. init(Activity) either proceeds directly or first re-requests the permissions, possibly
 * after PermissionHelper.showMessage, before running onInitSDKGranted. Ad display and activity
 * lifecycle events are forwarded to the plugin, lifecycle events only once it reports itself
 * initialised.
 */
package com.selnovex.sdk.channel.formwork;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.utils.PermissionHelper;

public abstract class BaseAdChannelSDK extends BaseChannelSDK {
    /**
     * True until initAd runs; while true, isInitedAd reports false and init(Activity) goes through
     * the permission flow.
     */
    private boolean isDenied = true;
    private boolean isAdPermissionRequesting = false;

    /**
     * Subclasses return false to stop onPostSDKCreate from asking for permissions by itself.
     */
    protected boolean isAutoAdRequestPermission() {
        return true;
    }

    @Override
    public void onPostSDKCreate(final Context context) {
        super.onPostSDKCreate(context);
        if (isAutoAdRequestPermission()) {
            requestAdPermission(context, 0, new PermissionHelper.PermissionGrantCallback() {
                @Override
                public void onPermissionGranted(int requestCode, String... permissions) {
                    isAdPermissionRequesting = false;
                    onAdPluginGranted(context);
                }
            }, new PermissionHelper.PermissionDenyCallback() {
                @Override
                public void onPermissionDenied(int requestCode, String... permissions) {
                    isDenied = true;
                    isAdPermissionRequesting = false;
                }
            });
        } else {
            // Without the automatic request, marking a request as pending makes the first
            // init(Activity) go straight to the permission prompt instead of showMessage.
            isDenied = true;
            isAdPermissionRequesting = true;
        }
    }

    /**
     * Default hook after a grant: initialises the plugin with empty identifier strings; subclasses
     * can override it to pass other values.
     */
    protected void onAdPluginGranted(Context context) {
        initAd(context, "", "");
    }

    /**
     * isDenied is cleared even when no plugin is registered, so after this call init(Activity) no
     * longer triggers the permission flow.
     */
    protected final void initAd(Context context, String imei, String oaid) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            adPlugin.setDebug(isDebug);
            adPlugin.init(sdkConfiguration, imei, oaid);
        }
        isDenied = false;
    }

    protected final boolean isInitedAd() {
        if (isDenied) {
            return false;
        }
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            return adPlugin.isInited();
        }
        return false;
    }

    /**
     * Sets the requesting flag before delegating; if the permissions are already held, the grant
     * callback runs synchronously inside this call.
     */
    protected int requestAdPermission(Context context, int requestCode, PermissionHelper.PermissionGrantCallback grantCallback, PermissionHelper.PermissionDenyCallback denyCallback) {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        isAdPermissionRequesting = true;
        return super.requestPermission(context, requestCode, grantCallback, denyCallback, permissions);
    }

    protected void setAdUserId(String userId) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            adPlugin.setUserId(userId);
        }
    }

    @Override
    public final void init(final Activity activity) {
        if (isDenied) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final int lastRequestCode = PermissionHelper.getInstance().getLastRequestCode();
                    // lastRequestCode is captured before this new request so the grant callback
                    // can drop the callback kept under that earlier code. No deny callback is
                    // passed, so a refusal leaves isDenied true and the next init(Activity)
                    // repeats the request without showMessage, because the requesting flag is
                    // still set.
                    requestAdPermission(activity, 0, new PermissionHelper.PermissionGrantCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode, String... permissions) {
                            PermissionHelper.getInstance().removePermissionGrantCallback(lastRequestCode);
                            initChannelSDK(activity);
                        }
                    }, null);
                }
            };
            if (!isAdPermissionRequesting) {
                PermissionHelper.getInstance().showMessage(activity, listener);
            } else {
                listener.onClick(null, 0);
            }
        } else {
            initChannelSDK(activity);
        }
    }

    /**
     * Clears the pending flag, initialises the plugin only if it is not already running, then
     * calls onInitSDKGranted, which runs on every successful init(Activity).
     */
    private void initChannelSDK(final Activity activity) {
        isAdPermissionRequesting = false;
        if (!isInitedAd()) {
            onAdPluginGranted(activity);
        }
        onInitSDKGranted(activity);
    }

    protected void onInitSDKGranted(Activity activity) {

    }

    @Override
    protected AdEventHandler loadAd(final Activity activity, int adMode, AdDisplayOptions adOptions, AdListener adListener) {
        // With no plugin under id 1 this falls back to the base loadAd, which reports "not support
        // ad".
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            return adPlugin.showAd(activity, adMode, adOptions, adListener);
        }
        return super.loadAd(activity, adMode, adOptions, adListener);
    }

    /**
     * Each lifecycle forwarder does nothing until the plugin exists and reports isInited(), so
     * events before initialisation are dropped.
     */
    @Override
    public void onCreate(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityStart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityResume(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityDestroy(activity);
        }
    }
}
