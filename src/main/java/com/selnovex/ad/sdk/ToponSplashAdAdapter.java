/*
 * Adapts the ATSplashAd splash SDK to this library's SplashAd contract. load, isReady and show
 * each call initAd before they use splashAd, and onInitAd builds the ATSplashAd with an optional
 * per-platform mediation request, a callback bridge and size extras. SDK callbacks are turned into
 * adListener events, or into currentAdListener events when that listener is an ISplashAdListener.
 * Dismissal and load failure both end in jumpToMainActivity. The host activity's resume and pause
 * hooks gate that jump through canJump, so the main screen opens at most once and, if the activity
 * is paused, only after the next resume.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.ks.KSATRequestInfo;
import com.anythink.network.mintegral.MintegralATRequestInfo;
import com.anythink.network.sigmob.SigmobiATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.ATSplashEyeAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.SplashAdAdapter;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.ISplashAdListener;
import com.selnovex.ad.sdk.model.SplashAd;
import com.selnovex.ad.sdk.utils.Log;

import java.util.HashMap;
import java.util.List;

public final class ToponSplashAdAdapter extends ToponBaseAdAdapter<SplashAd> implements SplashAdAdapter {

    /**
     * Created by onInitAd and null until then, which isReady checks before asking the SDK.
     */
    private ATSplashAd splashAd;
    /**
     * When false, jumpToMainActivity still marks the jump as handled but never calls
     * gotoMainActivity.
     */
    private boolean autoGoMain = true;
    /**
     * Set by the first jumpToMainActivity call that gets past the canJump gate, so later dismiss,
     * failure or resume events cannot open the main screen a second time.
     */
    private boolean hasHandleJump = false;

    public ToponSplashAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions dataOptions) {
        super(context, placementId, adSDK, dataOptions);
    }

    @Override
    protected void onInitAd() {
        final ATMediationRequestInfo mediationRequestInfo = getMediationRequestInfo();
        final ATSplashExListener listener = getListener();

        if (mediationRequestInfo == null) {
            Log.w("SplashAd MediationRequestInfo is null");
        }
        // A null mediation request is only logged, and the ATSplashAd is still created with it. A
        // timeout of zero or less falls back to 5000: a getTimeout of 0 gives 5000, while 3000 is
        // kept as it is.
        splashAd = new ATSplashAd(context, placementId, mediationRequestInfo, listener,
                adExtraParam.getTimeout() > 0 ? adExtraParam.getTimeout() : 5000);

        // Size keys are written only when key_width or key_height is missing and layoutParams is
        // set. Both keys are then overwritten from layoutParams, so an extra that held only
        // key_width gets both values replaced. Extras that already carry both keys pass through
        // untouched.
        if (extra == null || extra.isEmpty() || !extra.containsKey("key_width") || !extra.containsKey("key_height")) {
            //未设置过，尝试设置一下
            if (layoutParams != null) {
                if (extra == null) {
                    extra = new HashMap<>();
                }
                extra.put("key_width", layoutParams.width);
                extra.put("key_height", layoutParams.height);

                // The click-confirm flag is added only for platform code 102, and only on this
                // path that fills in the size.
                if (platformAd == 102) {
                    extra.put("ad_click_confirm_status", true);
                }
            }
        }

        // extra is passed to the SDK even when it is still null, which happens when no size was
        // configured and layoutParams is null.
        splashAd.setLocalExtra(extra);
        splashAd.setAdDownloadListener(buildDownloadListener());
    }

    /**
     * Builds the request that ties the load to one network's app and unit ids, chosen by
     * platformAd. It returns null when platformAd is zero or negative, options are missing, a
     * required id is empty, or the code is unknown. It also returns null for codes 101 and 106,
     * which only log missing ids and an unsupported-platform message. Missing ids are logged,
     * never thrown.
     */
    private ATMediationRequestInfo getMediationRequestInfo() {
        if (platformAd <= 0 || adDataOptions == null) {
            return null;
        }

        ATMediationRequestInfo mediationRequestInfo = null;
        String appid = adDataOptions.getSplashAppId();
        String appKey = adDataOptions.getSplashAppKey();
        String unitId = adDataOptions.getSplashUnitId();
        String sid = adDataOptions.getSplashPlaceId();
        switch (platformAd) {
            case 101:
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitId)) {
                    printMissRequired("app_id or unit_id");
                }

                printNotSupportPlatform("Admo");
                break;

            case 102: // GDT
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitId)) {
                    printMissRequired("app_id or unit_id");
                } else {
                    mediationRequestInfo = new GDTATRequestInfo(appid, unitId);
                }
                break;

            case 103: // Mintegral
                // Code 103 needs all four values: app id, app key, unit id and placement id.
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || TextUtils.isEmpty(sid)) {
                    printMissRequired("app_id or unit_id or app_key or placement_id");
                } else {
                    mediationRequestInfo = new MintegralATRequestInfo(appid, appKey, sid, unitId);
                }
                break;

            case 104: // Toutiao
                // Code 104 uses a slot id and a template flag in place of the unit id.
                String slotId = adDataOptions.getSplashSlotId();
                boolean isTemplate = adDataOptions.getSplashTemplate();
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(slotId)) {
                    printMissRequired("app_id or slot_id");
                } else {
                    mediationRequestInfo = new TTATRequestInfo(appid, slotId, isTemplate);
                }
                break;

            case 105: // Sigmob
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(sid)) {
                    printMissRequired("app_id or app_key or placement_id");
                } else {
                    mediationRequestInfo = new SigmobiATRequestInfo(appid, appKey, sid);
                }
                break;

            case 106: // Baidu
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(sid)) {
                    printMissRequired("app_id or placement_id");
                }
                printNotSupportPlatform("Baidu");
                break;

            case 107: // Kuaishou
                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(sid)) {
                    printMissRequired("app_id or placement_id");
                } else {
                    mediationRequestInfo = new KSATRequestInfo(appid, sid);
                }
                break;

            default:
                break;
        }

        // The ad source id is attached only to a request that was actually built; with a null
        // request it is ignored.
        if (mediationRequestInfo != null && !TextUtils.isEmpty(adDataOptions.getSplashAdSourceId())) {
            mediationRequestInfo.setAdSourceId(adDataOptions.getSplashAdSourceId());
        }

        return mediationRequestInfo;
    }

    /**
     * Most callbacks go to adListener. onAdDismiss goes to currentAdListener directly when that
     * listener is an ISplashAdListener.
     */
    private ATSplashExListener getListener() {
        return new ATSplashExListener() {
            @Override
            public void onAdLoaded() {
                adListener.onAdLoaded();
            }

            @Override
            public void onNoAdError(AdError adError) {
                // A load failure is reported and then still triggers the main-screen jump, so the
                // user leaves the splash even without an ad.
                adListener.onAdLoadFailed(toponError2ErrorInfo(adError));

                jumpToMainActivity();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                adListener.onAdShow(toponInfo2AdInfo(entity));
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                adListener.onAdClicked(toponInfo2AdInfo(entity));
            }

            @Override
            public void onAdDismiss(final ATAdInfo entity, final IATSplashEyeAd splashEyeAd) {
                // Ad status is reset before any listener runs.
                resetAdStatus();
                AdInfo adInfo = toponInfo2AdInfo(entity);
                // Splash listeners get a SplashEyeAd wrapper. It forwards show, sizing, finish and
                // destroy to the SDK's IATSplashEyeAd, each guarded against a null eye ad. isClose
                // is set only on this path; other listeners get a plain onAdClose.
                if (currentAdListener != null && currentAdListener instanceof ISplashAdListener) {
                    isClose = true;
                    SplashAd.SplashEyeAd splashEye = new SplashAd.SplashEyeAd();
                    splashEye.setSplashEyeAdListener(new SplashAd.SplashEyeAdListener() {
                        @Override
                        public void show(Context context, Rect rect) {
                            if (splashEyeAd != null) {
                                splashEyeAd.show(context, rect, new ATSplashEyeAdListener() {
                                    @Override
                                    public void onAnimationStart(View view) {
                                        // currentAdListener is read again when the animation
                                        // fires, not captured at dismiss time.
                                        if (currentAdListener != null && currentAdListener instanceof ISplashAdListener) {
                                            ((ISplashAdListener) currentAdListener).onSplashEyeAdAnimationStart(view);
                                        }
                                    }

                                    @Override
                                    public void onAdDismiss(boolean isSuccess, String msg) {
                                        if (currentAdListener != null && currentAdListener instanceof ISplashAdListener) {
                                            ((ISplashAdListener) currentAdListener).onSplashEyeAdDismiss(isSuccess, msg);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public int[] getSuggestedSize(Context context) {
                            // An empty array, not null, means no suggested size when the SDK
                            // supplied no eye ad.
                            return splashEyeAd != null ? splashEyeAd.getSuggestedSize(context) : new int[]{};
                        }

                        @Override
                        public void onFinished() {
                            if (splashEyeAd != null) {
                                splashEyeAd.onFinished();
                            }
                        }

                        @Override
                        public void destroy() {
                            if (splashEyeAd != null) {
                                splashEyeAd.destroy();
                            }
                        }
                    });
                    ((ISplashAdListener) currentAdListener).onAdDismiss(adInfo, splashEye);
                } else {
                    adListener.onAdClose(adInfo);
                }

                // Runs for both listener kinds, after the dismiss callback has been delivered.
                jumpToMainActivity();
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean status) {
                adListener.onDeeplinkCallback(status, toponInfo2AdInfo(entity));
            }
        };
    }

    @Override
    public void setAutoGoMain(boolean autoGoMain) {
        this.autoGoMain = autoGoMain;
    }

    @Override
    public void load() {
        // super.load runs first, then initAd makes sure splashAd exists before loadAd is called on
        // it.
        super.load();

        initAd();
        splashAd.loadAd();
    }

    /**
     * The context argument is ignored; the adapter uses the context given at construction.
     */
    @Override
    public void load(Context context) {
        load();
    }

    @Override
    public boolean isReady() {
        // A readiness check can therefore also create the ATSplashAd. The result is false only
        // while splashAd is still null or the SDK reports no ready ad.
        initAd();
        return splashAd == null ? false : splashAd.isAdReady();
    }

    @Override
    public AdStatusInfo checkStatus() {
        // Both status queries return null, not an empty result, when no ad is ready.
        if (!isReady()) {
            return null;
        }

        return toponStatusInfo2AdStatusInfo(splashAd.checkAdStatus());
    }

    @Override
    public List<AdInfo> checkValidAdCaches() {
        if (!isReady()) {
            return null;
        }

        return toponInfoList2AdInfoList(splashAd.checkValidAdCaches());
    }

    @Override
    public void show(Activity activity, String scenario) {
        initAd();

        // A container error is reported through onAdLoadFailed and nothing is shown.
        ErrorInfo errorInfo = checkViewContainer();
        if (errorInfo != null) {
            adListener.onAdLoadFailed(errorInfo);
            return;
        }

        // The ad is rendered into viewContainer first, and only then is the container attached to
        // the activity.
        splashAd.show(activity, viewContainer);
        addAdContainer(activity);

        // In debug mode the SDK's default splash config for this placement is checked after
        // showing.
        if (adSDK != null && adSDK.isDebug()) {
            ATSplashAd.checkSplashDefaultConfigList(context, placementId, null);
        }
    }

    /**
     * Gate for jumpToMainActivity: false until the first resume and after every pause. A jump
     * requested while it is false only sets it to true, and the next onActivityResume performs the
     * jump. For example, the user taps the ad, the activity pauses, the dismiss arrives and arms
     * canJump, and returning to the app opens the main screen.
     */
    private boolean canJump;

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        // The first resume finds canJump false and only arms it. After a pause it is false again,
        // so a resume jumps only if a jump request set it back to true in between.
        if (canJump) {
            jumpToMainActivity();
        }

        canJump = true;
    }

    private void jumpToMainActivity() {
        if (!canJump) {
            canJump = true;
            return;
        }

        if (!hasHandleJump) {
            hasHandleJump = true;
            // gotoMainActivity is sent only when autoGoMain is on and the listener is an
            // ISplashAdListener, but hasHandleJump is set either way.
            if (autoGoMain && currentAdListener != null && currentAdListener instanceof ISplashAdListener) {
                ((ISplashAdListener) currentAdListener).gotoMainActivity();
            }
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);
        canJump = false;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);

        // Releases the SDK ad when the host activity is destroyed, if one was ever created.
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }
}
