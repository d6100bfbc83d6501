/*
 * Connects the game's ad calls to the DFAdApi singleton. init builds device info and init options,
 * passes them to the singleton and marks the plugin as initialised. showAd asks buildAd for one
 * IAd, starts it and returns a handler bound to that ad for the host activity's lifecycle.
 * buildAd's listener shows the ad once it loads, reloads it after close, and turns SDK entities
 * into JSON for the game's AdListener. setDebug must precede init, and setUserId must precede
 * showAd, because each value is read only at that point.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.DeviceInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.ad.listener.VideoAdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.formwork.ISDKAdPlugin;
import com.selnovex.sdk.channel.utils.Util;

/**
 * 广告插件实现类
 * <p>
 * Ad plugin that also serves as its own application proxy listener, so app-level and
 * activity-level calls reach the same DFAdApi singleton.
 */
public final class AdPlugin implements ISDKAdPlugin, IProxyApplicationListener {

    /**
     * Log tag shared by every log line in this class.
     */
    private static final String TAG = "DFAdPlugin";
    /**
     * Context from the constructor; application callbacks pass its application context onward, and
     * init uses it for the Android id and the options builder.
     */
    private Context mContext;
    /**
     * Becomes true only after DFAdApi init returns and is never reset to false.
     */
    private boolean isInited = false;
    /**
     * Applied to each ad built after setUserId, and only when non-empty; ads built earlier keep
     * whatever they had.
     */
    private String userId;
    /**
     * Read only in init, so a later setDebug does not change an SDK that is already initialised.
     */
    private boolean isDebug;

    public AdPlugin(Context context) {
        this.mContext = context;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void onAppCreate() {
        // Passes the application context rather than mContext itself, so the singleton does not
        // keep the constructor's context.
        DFAdApi.getInstance().onAppCreate(mContext.getApplicationContext());
    }

    @Override
    public void onAppAttachBaseContext(Context newBase) {
        DFAdApi.getInstance().onAppAttachBaseContext(newBase);
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        DFAdApi.getInstance().onAppConfigurationChanged(mContext.getApplicationContext(), newConfig);
    }

    @Override
    public void init(DFPlatformConfiguration configuration, String imei, String oaid) {
        // The Android id is always set on the device info, while imei and oaid are set only when
        // non-empty.
        String androidId = Util.getAndroidId(mContext);
        AdInitOptions.Builder optionsBuilder = new AdInitOptions.Builder(mContext);
        DeviceInfo.Builder deviceInfoBuilder = new DeviceInfo.Builder();
        deviceInfoBuilder.setAndroidId(androidId);
        if (!TextUtils.isEmpty(imei)) {
            deviceInfoBuilder.setImei(imei);
        }
        if (!TextUtils.isEmpty(oaid)) {
            deviceInfoBuilder.setOaid(oaid);
        }
        Log.d(TAG, "imei=" + imei + ", androidId=" + androidId);
        // With a null configuration, no app key or app id is set on the builder.
        if (configuration != null) {
            optionsBuilder.setAdAppKey(configuration.getAdAppKey()).setAdAppId(configuration.getAdAppId());
        }
        optionsBuilder.setDebug(isDebug);
        optionsBuilder.setDeviceInfo(deviceInfoBuilder.build());
        DFAdApi.getInstance().init(optionsBuilder.build());
        // Set after the SDK init call; if that call throws, the flag stays false.
        isInited = true;
    }

    @Override
    public boolean isInited() {
        return isInited;
    }

    @Override
    public AdEventHandler showAd(Activity activity, int adStyle, AdDisplayOptions displayOptions, final AdListener listener) {
        final IAd ad = this.buildAd(activity, adStyle, displayOptions, listener);
        // buildAd returns null only when createAd gives no ad; the listener then gets a plain
        // message rather than JSON, and the caller gets null.
        if (ad == null) {
            if (listener != null) {
                listener.onAdLoadFailed("load ad failed");
            }
            return null;
        }
        // Only start is called here; showing happens later in the onAdLoaded callback that buildAd
        // registers.
        ad.start(activity);
        // Each handler forwards lifecycle events to this one ad, separately from the
        // singleton-wide callbacks further down.
        return new AdEventHandler() {
            @Override
            public void onActivityCreate(Activity activity) {
                ad.onActivityCreate(activity);
            }

            @Override
            public void onActivityStart(Activity activity) {
                ad.onActivityStart(activity);
            }

            @Override
            public void onActivityNewIntent(Activity activity, Intent intent) {
                ad.onActivityNewIntent(activity, intent);
            }

            @Override
            public void onActivityResume(Activity activity) {
                ad.onActivityResume(activity);
            }

            @Override
            public void onActivityPause(Activity activity) {
                ad.onActivityPause(activity);
            }

            @Override
            public void onActivityStop(Activity activity) {
                ad.onActivityStop(activity);
            }

            @Override
            public void onActivityDestroy(Activity activity) {
                ad.onActivityDestroy(activity);
            }
        };
    }

    /**
     * Creates and wires one ad; displayOptions must be non-null because its placement id and view
     * group are read without a check.
     */
    private IAd buildAd(final Activity activity, int adStyle, AdDisplayOptions displayOptions, final AdListener listener) {
        // 只支持样式 0 和 3，其余为无效类型
        int adType = -1;
        // Example: adStyle 0 gives adType 0 and adStyle 3 gives adType 3, while adStyle 1 keeps
        // -1, which is still passed to createAd.
        switch (adStyle) {
            case 0:
                adType = 0;
                break;
            case 3:
                adType = 3;
                break;
            default:
                break;
        }
        final IAd ad = DFAdApi.getInstance().createAd(activity, new AdDataOptions.Builder(adType)
                .setPlacementId(displayOptions.getPlacementId()).build());
        if (ad != null) {
            // A null or empty userId leaves the ad's user id unset.
            if (!TextUtils.isEmpty(userId)) {
                ad.setUserId(userId);
            }
            // a splash ad shows in the game's view group
            ad.setViewContainer(displayOptions.getAdViewGroup());
            ad.setAdListener(new IRewardAdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown before the game's onAdLoaded runs.
                    ad.show(activity);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadFailed(ErrorInfo errorInfo) {
                    // A null errorInfo skips only the log; it is still converted and passed to the
                    // listener.
                    if (errorInfo != null) {
                        Log.e(TAG, errorInfo.printErrorInfo());
                    }
                    if (listener != null) {
                        listener.onAdLoadFailed(Util.obj2Json(errorInfo));
                    }
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    Log.i(TAG, "onAdShow:" + adInfo.toString());
                    if (listener != null) {
                        listener.onAdShow(Util.obj2Json(adInfo));
                    }
                }

                @Override
                public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                    if (listener != null) {
                        // A show failure reaches the game through onAdLoadFailed, so the game gets
                        // one failure callback for both cases.
                        listener.onAdLoadFailed(Util.obj2Json(errorInfo));
                    }
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    // The reload starts before the game hears about the close, and its onAdLoaded
                    // above will show the ad again.
                    ad.load();
                    if (listener != null) {
                        listener.onAdClose(Util.obj2Json(adInfo));
                    }
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    if (listener != null) {
                        listener.onAdClicked(Util.obj2Json(adInfo));
                    }
                }

                @Override
                public void onAdReward(AdInfo adInfo) {
                    Log.i(TAG, "onAdReward:" + adInfo.toString());
                    if (listener != null) {
                        // Rewards reach only listeners that implement RewardAdListener; for any
                        // other AdListener they are dropped.
                        if (listener instanceof RewardAdListener) {
                            ((RewardAdListener) listener).onAdReward(Util.obj2Json(adInfo));
                        }
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo) {
                    if (listener != null) {
                        listener.onDeeplinkCallback(isSuccess, Util.obj2Json(adInfo));
                    }
                }

                @Override
                public void onVideoPlayStart(AdInfo adInfo) {
                    if (listener != null) {
                        // Video start, end and failure reach only VideoAdListener implementations;
                        // for plain listeners these callbacks are ignored.
                        if (listener instanceof VideoAdListener) {
                            ((VideoAdListener) listener).onVideoPlayStart(Util.obj2Json(adInfo));
                        }
                    }
                }

                @Override
                public void onVideoPlayEnd(AdInfo adInfo) {
                    if (listener != null) {
                        if (listener instanceof VideoAdListener) {
                            ((VideoAdListener) listener).onVideoPlayEnd(Util.obj2Json(adInfo));
                        }
                    }
                }

                @Override
                public void onVideoPlayFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                    if (listener != null) {
                        if (listener instanceof VideoAdListener) {
                            ((VideoAdListener) listener).onVideoPlayFailed(Util.obj2Json(adInfo), Util.obj2Json(errorInfo));
                        }
                    }
                }
            });
            return ad;
        }
        return null;
    }

    @Override
    public void setUserId(String userId) {
        // Stored only; it takes effect in buildAd for later ads.
        this.userId = userId;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // These activity callbacks go to the SDK-wide singleton, not to ads created by showAd.
        DFAdApi.getInstance().onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        DFAdApi.getInstance().onActivityStart(activity);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        DFAdApi.getInstance().onActivityNewIntent(activity, intent);
    }

    @Override
    public void onActivityResume(Activity activity) {
        DFAdApi.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        DFAdApi.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        DFAdApi.getInstance().onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        DFAdApi.getInstance().onActivityDestroy(activity);
    }

    @Override
    public void gameEvent(GamePlayerInfo gamePlayerInfo) {
    }

    @Override
    public IProxyApplicationListener getApplicationListener() {
        // Returns itself, so application-level calls land in the same object and reach the same
        // singleton.
        return this;
    }

    @Override
    public int getType() {
        // A fixed value of 1 for every instance.
        return 1;
    }

}
