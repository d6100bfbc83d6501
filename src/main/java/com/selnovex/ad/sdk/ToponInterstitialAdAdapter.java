/*
 * Binds one TopOn ATInterstitial, created for the placement in the constructor, to the base
 * adapter. The first load or show runs initAd, which sets the local extras with the
 * rewarded-video-as-interstitial flag, the event listener and the download listener. Each load
 * passes through the base status step before requesting. Interstitial events become AdInfo or
 * ErrorInfo and go to adListener; video start, end and error also reach currentAdListener when it
 * is an IVideoAdListener.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IVideoAdListener;
import com.selnovex.ad.sdk.model.InterstitialAd;
import com.selnovex.ad.sdk.utils.Log;

import java.util.HashMap;
import java.util.List;

public final class ToponInterstitialAdAdapter extends ToponBaseAdAdapter<InterstitialAd> {

    private ATInterstitial interstitialAd;

    public ToponInterstitialAdAdapter(Context context, String placementId, IAdSDK sdk, AdDataOptions options) {
        super(context, placementId, sdk, options);

        interstitialAd = new ATInterstitial(context, placementId);
    }

    @Override
    protected void onInitAd() {
        // extra is protected and not final, so it may have been replaced with null; a fresh map
        // keeps the put below from failing.
        if (extra == null) {
            extra = new HashMap<>();
        }
        // Put on every init after any user extras, so it overwrites an entry with the same key.
        extra.put("is_use_rewarded_video_as_interstitial", true);
        interstitialAd.setLocalExtra(extra);

        initAdListener();
        interstitialAd.setAdDownloadListener(buildDownloadListener());
    }

    private void initAdListener() {
        interstitialAd.setAdListener(new ATInterstitialExListener() {
            // Last info seen from an event. onInterstitialAdVideoError gets none from the SDK and
            // reuses this one, so it is null if no event came before.
            AdInfo currentAd;

            @Override
            public void onInterstitialAdLoaded() {
                adListener.onAdLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                adListener.onAdLoadFailed(toponError2ErrorInfo(adError));
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                currentAd = toponInfo2AdInfo(entity);
                adListener.onAdClicked(currentAd);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                currentAd = toponInfo2AdInfo(entity);
                adListener.onAdShow(currentAd);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                currentAd = toponInfo2AdInfo(entity);
                adListener.onAdClose(currentAd);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                currentAd = toponInfo2AdInfo(entity);

                if (currentAdListener != null
                        && currentAdListener instanceof IVideoAdListener) {
                    ((IVideoAdListener) currentAdListener).onVideoPlayStart(currentAd);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                // Status goes back to 6 when the video ends, before the video listener is told.
                resetAdStatus();

                currentAd = toponInfo2AdInfo(entity);
                if (currentAdListener != null
                        && currentAdListener instanceof IVideoAdListener) {
                    ((IVideoAdListener) currentAdListener).onVideoPlayEnd(currentAd);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                ErrorInfo errorInfo = toponError2ErrorInfo(adError);
                // Reported as a show failure as well, using the last known AdInfo.
                adListener.onAdShowFailed(currentAd, errorInfo);
                if (currentAdListener != null
                        && currentAdListener instanceof IVideoAdListener) {
                    ((IVideoAdListener) currentAdListener).onVideoPlayFailed(currentAd, errorInfo);
                }
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                currentAd = toponInfo2AdInfo(entity);
                adListener.onDeeplinkCallback(isSuccess, currentAd);
            }
        });
    }

    @Override
    public void load() {
        // The base step runs first, so an idle ad is marked preloaded; initAd then makes sure the
        // listeners are set before the request starts.
        super.load();
        initAd();
        interstitialAd.load();
    }

    @Override
    public void load(Context context) {
        // Same order as load(), but the request is made with the given context.
        super.load();
        initAd();
        interstitialAd.load(context);
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isAdReady();
    }

    @Override
    public AdStatusInfo checkStatus() {
        return toponStatusInfo2AdStatusInfo(interstitialAd.checkAdStatus());
    }

    @Override
    public List<AdInfo> checkValidAdCaches() {
        return toponInfoList2AdInfoList(interstitialAd.checkValidAdCaches());
    }

    @Override
    public void show(Activity activity, String scenario) {

        initAd();
        try {
            // A null or empty scenario shows the ad without a scenario.
            if (TextUtils.isEmpty(scenario)) {
                interstitialAd.show(activity);
            }
            else {
                interstitialAd.show(activity, scenario);
            }

            // The container is added only after show() returns without throwing; a throw is logged
            // and skips it.
            addAdContainer(activity);
        } catch (Exception e) {
            Log.e("InterstitialAd show failed");
            e.printStackTrace();
        }
    }
}
