/*
 * Shows TopOn banner ads inside the view container held by the base adapter. show creates the
 * ATBannerView, wires its ad and download listeners, checks the container and starts loading. The
 * listener relays load, show, click, close and deeplink events to adListener, and sends
 * auto-refresh events to the current listener when that listener supports refresh. The isShow flag
 * blocks overlapping show calls.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.selnovex.ad.sdk.core.BannerAdAdapter;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IRefreshAdListener;
import com.selnovex.ad.sdk.model.BannerAd;
import com.selnovex.ad.sdk.utils.Log;

import java.util.List;

public final class ToponBannerAdAdapter extends ToponBaseAdAdapter<BannerAd> implements BannerAdAdapter {

    /**
     * Assigned only in onInitAd, so checkStatus and checkValidAdCaches need that to have run
     * first.
     */
    private ATBannerView bannerAd;
    private boolean isShow;

    public ToponBannerAdAdapter(Context currentActivity, String placementId, IAdSDK adSDK, AdDataOptions data) {
        super(currentActivity, placementId, adSDK, data);
        isShow = false;
    }

    @Override
    public void removeBanner() {
        removeAdView(bannerAd);
    }

    @Override
    protected void onInitAd() {
        // A new view is built each time this runs. The container is made visible when it exists,
        // and local extras are applied only when non-empty.
        bannerAd = new ATBannerView(currentActivity);
        bannerAd.setPlacementId(placementId);
        if (layoutParams != null) {
            bannerAd.setLayoutParams(layoutParams);
        }

        if (viewContainer != null) {
            viewContainer.setVisibility(View.VISIBLE);
            viewContainer.addView(bannerAd);
        }

        if (extra != null && !extra.isEmpty()) {
            bannerAd.setLocalExtra(extra);
        }

        initAdListener();
        bannerAd.setAdDownloadListener(buildDownloadListener());
    }

    private void initAdListener() {
        bannerAd.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                adListener.onAdLoaded();
            }

            @Override
            public void onBannerFailed(AdError error) {
                // Load failure and close both clear isShow and remove the view, so a later show
                // can start again.
                isShow = false;
                removeBanner();
                ErrorInfo errorInfo = toponError2ErrorInfo(error);
                adListener.onAdLoadFailed(errorInfo);
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                adListener.onAdClicked(toponInfo2AdInfo(adInfo));
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                adListener.onAdShow(toponInfo2AdInfo(atAdInfo));
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                isShow = false;
                removeBanner();
                adListener.onAdClose(toponInfo2AdInfo(adInfo));
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                // Refresh results go only to a current listener that implements
                // IRefreshAdListener; other listeners never see them.
                if (currentAdListener != null && currentAdListener instanceof IRefreshAdListener) {
                    ((IRefreshAdListener) currentAdListener).onAutoRefreshed(toponInfo2AdInfo(adInfo));
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError error) {
                // A failed refresh clears isShow but leaves the view in place.
                isShow = false;
                if (currentAdListener != null && currentAdListener instanceof IRefreshAdListener) {
                    ((IRefreshAdListener) currentAdListener).onAutoRefreshFail(toponError2ErrorInfo(error));
                }
            }

            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo info, boolean isSuccess) {
                // The refresh flag is carried into the AdInfo built for the deeplink result.
                adListener.onDeeplinkCallback(isSuccess, createAdInfoBuilder(info, isRefresh).build());
            }
        });
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void load(Context context) {
        // The context argument is ignored.
        load();
    }

    @Override
    public void destroy() {
        super.destroy();
        isShow = false;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Destroys the TopOn view when the hosting activity ends.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // Always reports ready, because loading happens inside show.
        return true;
    }

    @Override
    public AdStatusInfo checkStatus() {
        return toponStatusInfo2AdStatusInfo(bannerAd.checkAdStatus());
    }

    @Override
    public List<AdInfo> checkValidAdCaches() {
        return toponInfoList2AdInfoList(bannerAd.checkValidAdCaches());
    }

    /**
     * isShow is set before loading, so a second call while the banner loads or shows is rejected.
     * A missing view container, load failure, close, auto-refresh failure and destroy clear it again.
     */
    @Override
    public void show(final Activity activity, String scenario) {
        if (isShow) {
            Log.w("current banner is showing");
            return;
        }

        isShow = true;

        initAd();

        // A missing container is reported as a load failure; the adapter is then marked not inited
        // and isShow is released.
        ErrorInfo error = checkViewContainer();
        if (error != null) {
            adListener.onAdLoadFailed(error);
            setInited(false);
            isShow = false;
            return;
        }

        if (!TextUtils.isEmpty(scenario)) {
            bannerAd.setScenario(scenario);
        }

        // Exceptions from starting the load or adding the container are printed and are not
        // reported to adListener.
        try {
            bannerAd.loadAd();
            bannerAd.setVisibility(View.VISIBLE);
            addAdContainer(activity);
        } catch (Exception e) {
            Log.e("RewardVideoAd show failed");
            e.printStackTrace();
        }
    }
}
