/*
 * Adapts the host game SDK's ad interface onto the ad network's singleton API. The device id and
 * user id arrive through setDevice and login and are kept in fields. init reads the device id, so
 * setDevice must run before init for device info to be sent, and showAd stamps the current user id
 * onto each ad. showAd builds an ad whose network callbacks are turned into JSON strings and
 * relayed through a null-tolerant wrapper to the caller's listener; the ad shows itself as soon as
 * it loads and reloads after it closes. Player status changes, login, registration and every
 * activity lifecycle step are forwarded to the same singleton.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdEventOptions;
import com.selnovex.ad.sdk.AdInitOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.DeviceInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IRewardAdListener;
import com.selnovex.ad.sdk.utils.Util;
import com.selvora.common.Log;
import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.RewardVideoAdListener;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class DafaAdPlugin implements IAd {

    private static final String TAG = "DafaAdPlugin";
    /**
     * Set right after the API init call and never reset; it records only that init was called, not
     * any outcome reported by the network.
     */
    private boolean isInited = false;
    /**
     * Last id from login; null until then, in which case showAd sends an empty string.
     */
    private String userId;
    /**
     * Set by setDevice; init builds device info only if this is non-empty at the moment init runs.
     */
    private String deviceId;

    @Override
    public void init(IPresenter presenter) {
        InitConfig config = presenter.getInitConfig();
        Context context = config.getContext();
        // The Android id is read first because it is sent as-is and also used to strip a prefix
        // from deviceId below.
        String androidId = Util.getAndroidId(context);
        AdInitOptions.Builder builder = new AdInitOptions.Builder(context);
        if (config != null) {
            builder.setAdAppKey(config.getAdAppKey())
                    .setAdAppId(config.getAdAppId());
        }
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceInfo.Builder deviceInfoBuilder = new DeviceInfo.Builder();
            deviceInfoBuilder.setAndroidId(androidId);
            // deviceId is read as androidId followed by a dash and a suffix, and replace removes
            // every such occurrence; e.g. deviceId "a1-99" with androidId "a1" yields "99".
            // Without that pattern, deviceId passes through unchanged, and the same result is sent
            // as both IMEI and OAID.
            String imei = deviceId.replace(androidId + "-", "");
            deviceInfoBuilder.setImei(imei);
            deviceInfoBuilder.setOaid(imei);
            Log.d(TAG, "imei=" + imei + ", androidId=" + androidId);
            builder.setDeviceInfo(deviceInfoBuilder.build());
        }


        // Agent and site ids from the presenter reach the network as free-form extension data
        // under fixed keys.
        Map<String, Object> extensionData = new HashMap<>();
        extensionData.put("agent_id", presenter.getAgentId());
        extensionData.put("site_id", presenter.getSiteId());
        builder.setExtensionData(extensionData);
        DFAdApi.getInstance().init(builder.build());
        isInited = true;
    }

    @Override
    public boolean isInited() {
        return isInited;
    }

    @Override
    public void showAd(Activity activity, int type, AdOptions options, AdListener listener) {
        com.selnovex.ad.sdk.model.IAd ad = buildAd(activity, type, options, listener);
        // buildAd returns null when createAd gives no ad; the caller then gets a single load
        // failure with a fixed message, and nothing is started.
        if (ad == null) {
            if (listener != null) {
                listener.onAdLoadFailed("load ad failed");
            }
            return;
        }
        ad.setUserId(userId == null ? "" : userId);
        // Display is not requested here; it happens from the onAdLoaded callback installed in
        // buildAd.
        ad.start(activity);
    }

    @Override
    public void setDevice(String deviceId) {
        // Only stored; it affects the next init call and never an API that is already initialised.
        this.deviceId = deviceId;
    }

    @Override
    public void login(String userId) {
        // The id is kept for later showAd calls and also reported at once with event code 16.
        this.userId = userId;
        DFAdApi.getInstance().dispatchEvent(
                16,
                new AdEventOptions.Builder()
                        .setUserId(this.userId)
                        .build()
        );
    }

    @Override
    public void register(String userId) {
        // Unlike login, registration does not store the id; it only dispatches event code 11 with
        // it.
        DFAdApi.getInstance().dispatchEvent(
                11,
                new AdEventOptions.Builder()
                        .setUserId(userId)
                        .build()
        );
    }

    /**
     * The generic return lets callers assign the result to an IAd subtype; the final cast is
     * unchecked, so the type is whatever the call site infers.
     */
    private <T extends com.selnovex.ad.sdk.model.IAd> T buildAd(final Activity activity, int type, AdOptions options, final AdListener listener) {

        int adtype;

        // Map the SDK ad type to the ad network's type; unknown types become -1
        switch (type) {
            case 0:
                adtype = 0;
                break;
            case 1:
                adtype = 1;
                break;
            case 2:
                adtype = 2;
                break;
            case 3:
                adtype = 3;
                break;
            default:
                // -1 is passed on to createAd like any other type.
                adtype = -1;
                break;
        }

        // options must not be null here, because its placement id is read without a check.
        AdDataOptions adDataOptions = new AdDataOptions.Builder(adtype).setPlacementId(options.getPlacementId()).build();
        final com.selnovex.ad.sdk.model.IAd ad = DFAdApi.getInstance().createAd(activity, adDataOptions);
        if (ad != null) {
            // banner and splash show in the activity's content view, the only view the host hands on
            ad.setViewContainer(activity.findViewById(android.R.id.content));

            // Wrapping once lets every callback below call baseListener without its own null check
            // on the caller's listener.
            final AdListener baseListener = getDefaultListener(listener);
            ad.setAdListener(new IRewardAdListener() {

                @Override
                public void onAdLoaded() {
                    // Showing from the load callback makes showAd a single load-and-show step; the
                    // caller's onAdLoaded fires after show has been requested.
                    ad.show(activity);
                    baseListener.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(ErrorInfo errorInfo) {
                    if (errorInfo!=null) {
                        Log.e(TAG, errorInfo.printErrorInfo());
                    }
                    baseListener.onAdLoadFailed(Utils.toJson(errorInfo));
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    baseListener.onAdShow(Utils.toJson(adInfo));
                }

                @Override
                public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                    baseListener.onAdShowFailed(Utils.toJson(adInfo), Utils.toJson(errorInfo));
                }

                @Override
                public void onAdClose(AdInfo adInfo) {
                    // The ad is reloaded right after closing, before the caller hears about the
                    // close.
                    ad.load();
                    baseListener.onAdClose(Utils.toJson(adInfo));
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    baseListener.onAdClicked(Utils.toJson(adInfo));
                }

                @Override
                public void onAdReward(AdInfo adInfo) {
                    Log.i(TAG, "onAdReward:" + adInfo.toString());
                    // AdListener has no reward callback, so rewards bypass baseListener and reach
                    // the caller only when its listener is a RewardVideoAdListener; other
                    // listeners never see rewards.
                    if (listener != null && listener instanceof RewardVideoAdListener) {
                        ((RewardVideoAdListener) listener).onAdReward(Utils.toJson(adInfo));
                    }
                }

                @Override
                public void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo) {
                    baseListener.onDeeplinkCallback(isSuccess, Utils.toJson(adInfo));
                }

                @Override
                public void onVideoPlayStart(AdInfo adInfo) {
                    baseListener.onVideoPlayStart(Utils.toJson(adInfo));
                }

                @Override
                public void onVideoPlayEnd(AdInfo adInfo) {
                    baseListener.onVideoPlayEnd(Utils.toJson(adInfo));
                }

                @Override
                public void onVideoPlayFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                    baseListener.onVideoPlayFailed(Utils.toJson(adInfo), Utils.toJson(errorInfo));
                }
            });


            return (T) ad;
        }
        return null;
    }


    /**
     * Returns a wrapper that forwards each AdListener callback to the given listener when it is
     * non-null and drops it otherwise, so a null caller listener is accepted; only onAdShow also
     * logs.
     */
    private AdListener getDefaultListener(final AdListener listener) {
        return new AdListener() {

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String adInfo) {
                if (listener != null) {
                    listener.onAdLoadFailed(adInfo);
                }
            }

            @Override
            public void onAdShow(String adInfo) {
                Log.i(TAG, "onAdShow:" + adInfo);
                if (listener != null) {
                    listener.onAdShow(adInfo);
                }
            }

            @Override
            public void onAdShowFailed(String adInfo, String errorInfo) {
                if (listener != null) {
                    listener.onAdShowFailed(adInfo, errorInfo);
                }
            }

            @Override
            public void onAdClose(String adInfo) {
                if (listener != null) {
                    listener.onAdClose(adInfo);
                }
            }

            @Override
            public void onAdClicked(String adInfo) {
                if (listener != null) {
                    listener.onAdClicked(adInfo);
                }
            }

            @Override
            public void onDeeplinkCallback(boolean success, String adInfo) {
                if (listener != null) {
                    listener.onDeeplinkCallback(success, adInfo);
                }
            }

            @Override
            public void onVideoPlayStart(String adInfo) {
                if (listener != null) {
                    listener.onVideoPlayStart(adInfo);
                }
            }

            @Override
            public void onVideoPlayEnd(String adInfo) {
                if (listener != null) {
                    listener.onVideoPlayEnd(adInfo);
                }
            }

            @Override
            public void onVideoPlayFailed(String adInfo, String errorInfo) {
                if (listener != null) {
                    listener.onVideoPlayFailed(adInfo, errorInfo);
                }
            }
        };
    }

    /**
     * Maps the host's player data types to network events: 1 sends a bare event, 2 and 3 send the
     * server, role id and role name, 4 also adds the role level, and any other type is ignored.
     */
    @Override
    public void onPlayerStatusChange(YJUserExtraData data) {
        switch (data.getDataType()) {
            case 1:
                DFAdApi.getInstance().dispatchEvent(10);
                break;
            case 2:
            case 3:
                // Types 2 and 3 share one builder and differ only in event code, 13 versus 14.
                DFAdApi.getInstance().dispatchEvent(
                        data.getDataType() == 2 ? 13 : 14,
                        new AdEventOptions.Builder()
                                .setServiceId(data.getServerID())
                                .setRoleId(data.getRoleID())
                                .setRoleName(data.getRoleName())
                                .build()
                );
                break;
            case 4:
                DFAdApi.getInstance().dispatchEvent(
                        15,
                        new AdEventOptions.Builder()
                                .setServiceId(data.getServerID())
                                .setRoleId(data.getRoleID())
                                .setRoleName(data.getRoleName())
                                .setRoleLevel(data.getRoleLevel())
                                .build());
                break;
            default:
                break;
        }
    }

    /**
     * Each lifecycle hook passes the activity straight to the API method of the same name and
     * keeps no state here.
     */
    @Override
    public void onActivityCreate(Activity activity) {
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

    /**
     * Reports every method name as supported, with no lookup.
     */
    @Override
    public boolean isSupportMethod(String name) {
        return true;
    }
}
