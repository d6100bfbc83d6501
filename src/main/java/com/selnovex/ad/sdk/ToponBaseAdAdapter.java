/*
 * Wraps the TopOn ad SDK behind AbsAdAdapter using a numeric status that this class and its inner
 * listener move through. When nothing is cached, start() stores the activity and sets status 2
 * before load(). toponAdListener shows the ad once it loads while status is still 2, and show()
 * moves 2 to 5 before calling the subclass's show(Activity, String). Load failure, show failure
 * and close all return to 6 through resetAdStatus, and from 6 load() marks the ad as preloaded
 * (1). The extra map, filled by the setters, plus the download listener and info converters are
 * shared helpers for subclasses.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.selnovex.ad.sdk.core.AbsAdAdapter;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdDownloadInfo;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class ToponBaseAdAdapter<T extends IAd> extends AbsAdAdapter<T> {

    /**
     * Guards initAd so onInitAd runs once; destroy() or setInited(false) clears it, and the next
     * initAd then runs onInitAd again.
     */
    private boolean isInited;
    /**
     * Activity kept by start() while a request is pending; toponAdListener shows into it after
     * loading, and it is dropped on destroy() or when that activity is destroyed.
     */
    private Activity adActivity = null;

    /**
     * Setters add keys only for non-empty text or positive sizes, so an empty or zero call never
     * clears an earlier value. The interstitial subclass passes this map to the network only
     * inside onInitAd.
     */
    protected Map<String, Object> extra = new HashMap<>();

    public ToponBaseAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions adOptions) {
        super(context, placementId, adSDK, adOptions);
    }

    @Override
    public final void initAd() {
        // Later calls return here, so onInitAd runs once per init cycle.
        if (isInited) {
            return;
        }

        onInitAd();
        // Set after onInitAd, so if onInitAd throws, the flag stays false and the next call tries
        // again.
        isInited = true;
    }
    protected abstract void onInitAd();

    /**
     * Lets a subclass set or clear the flag directly, which skips or forces a rerun of onInitAd on
     * the next initAd.
     */
    protected final void setInited(boolean inited) {
        this.isInited = inited;
    }

    @Override
    public boolean isInited() {
        return isInited;
    }

    @Override
    protected final IAdListener getOwnerAdListener() {
        return toponAdListener;
    }

    @Override
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            extra.put("user_id", userId);
        }
    }

    @Override
    public void setUserCustomData(String userCustomData) {
        if (!TextUtils.isEmpty(userCustomData)) {
            extra.put("user_custom_data", userCustomData);
        }
    }

    @Override
    public void setAdWidth(int width) {
        if (width > 0) {
            extra.put("key_width", width);
        }
    }

    @Override
    public void setAdHeight(int height) {
        if (height > 0) {
            extra.put("key_height", height);
        }
    }

    @Override
    public void destroy() {
        // Clearing isInited makes the next initAd run onInitAd again; status 0 is set only here in
        // this class.
        isInited = false;
        changeAdStatus(0);
        adActivity = null;
    }

    @Override
    public void load() {
        // Only an idle ad (6) becomes preloaded (1); during a start() the status stays 2, so
        // onAdLoaded still shows the ad.
        if (getCurrentStatus() == 6) {
            changeAdStatus(1);
        }
    }
    @Override
    public void show(Activity activity) {
        // Progress is hidden first, so each early return below still takes down the spinner that
        // start() may have shown.
        ad.hideProgress();
        if (!checkAdStatus()) {
            return;
        }

        // A preloaded ad that reaches here without start() is not shown: status goes back to 6 and
        // nothing is displayed.
        if (getCurrentStatus() == 1) {
            Log.d("current ad is preloaded");
            resetAdStatus();
            return;
        }
        if (getCurrentStatus() == 5) {
            Log.w("current ad is showing");
            return;
        }

        // Marks the ad as showing, so a second show() during display returns at the check above.
        if (getCurrentStatus() == 2) {
            changeAdStatus(5);
        }
        show(activity, null);
    }

    @Override
    public void start(Activity adActivity) {

        // Example: with a cached ad and status 1, status switches to 2, then show() moves it to 5
        // and displays the ad. With no ad, status becomes 2 and load() leaves it there until
        // onAdLoaded shows the ad.
        if (isReady()) {
            Log.i("The Ad is ready to show.");
            ad.hideProgress();
            // A preloaded ad (1) is asked to show like one start() loads, so show() doesn't reset it.
            if (getCurrentStatus() == 1) {
                changeAdStatus(2);
            }
            show(adActivity);
        }
        else {
            Log.i("The Ad isn't ready to show, start to request.");
            // Stored before load() so that onAdLoaded has an activity to show into.
            this.adActivity = adActivity;
            changeAdStatus(2);
            ad.showProgress();
            load();
        }
    }

    /**
     * Each callback adjusts the status where needed, then forwards to currentAdListener when one
     * is set.
     */
    private IAdListener toponAdListener = new IAdListener() {
        @Override
        public void onAdLoaded() {
            // Only an ad requested by start() is shown here; a plain load() leaves status 1, so
            // the ad is just cached.
            if (getCurrentStatus() == 2
                    && adActivity != null) {
                // show ad after loaded ad.
                show(adActivity);
            }

            if (currentAdListener != null) {
                currentAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(ErrorInfo adError) {
            // Back to 6, so the next load() can mark a fresh preload, and the spinner is hidden.
            resetAdStatus();
            if (currentAdListener != null) {
                currentAdListener.onAdLoadFailed(adError);
            }
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            if (currentAdListener != null) {
                currentAdListener.onAdShow(adInfo);
            }
        }

        @Override
        public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) {
            resetAdStatus();
            if (currentAdListener != null) {
                currentAdListener.onAdShowFailed(adInfo, errorInfo);
            }
        }

        @Override
        public void onAdClose(AdInfo adInfo) {
            // Closing ends the cycle: status 6 lets load() and start() begin again.
            resetAdStatus();
            if (currentAdListener != null) {
                currentAdListener.onAdClose(adInfo);
            }
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            // printAdInfo is called on adInfo, so callers must pass a non-null info.
            Log.d("onClicked AD:" + adInfo.printAdInfo());
            if (currentAdListener != null) {
                currentAdListener.onAdClicked(adInfo);
            }
        }

        @Override
        public void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo) {
            if (currentAdListener != null) {
                currentAdListener.onDeeplinkCallback(isSuccess, adInfo);
            }
        }
    };

    protected void removeAdView(View adView) {
        try {
            // Detaches the view from its parent. A parent that is not a ViewGroup would throw on
            // the cast, and that or any other exception is only printed.
            if (adView != null && adView.getParent() != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resetAdStatus() {
        changeAdStatus(6);
        ad.hideProgress();
    }

    protected AdInfo toponInfo2AdInfo(ATAdInfo atAdInfo) {
        // Plain conversion with the refresh flag set to false.
        return createAdInfoBuilder(atAdInfo, false).build();
    }
    protected ErrorInfo toponError2ErrorInfo(AdError adError) {
        // Maps the network error's code, description and full error text to code, message and
        // output message.
        return new ErrorInfo.Builder()
                .setErrCode(adError.getCode())
                .setErrMsg(adError.getDesc())
                .setOutputErrorMsg(adError.getFullErrorInfo())
                .build();
    }

    protected AdStatusInfo toponStatusInfo2AdStatusInfo(ATAdStatusInfo statusInfo) {
        // A null status from the network still gives a non-null AdStatusInfo, and no cached ad a
        // null top ad info.
        if (statusInfo == null) {
            return new AdStatusInfo(null);
        }

        return new AdStatusInfo(statusInfo.isLoading(), statusInfo.isReady(),
                statusInfo.getATTopAdInfo() == null ? null : createAdInfoBuilder(statusInfo.getATTopAdInfo(), false));
    }

    protected List<AdInfo> toponInfoList2AdInfoList(List<ATAdInfo> atAdInfos) {
        // Null in gives null out; an empty list gives an empty list.
        if (atAdInfos == null) {
            return null;
        }

        List<AdInfo> adInfos = new ArrayList<>();
        for (ATAdInfo atAdInfo : atAdInfos) {
            adInfos.add(createAdInfoBuilder(atAdInfo, false).build());
        }

        return adInfos;
    }

    protected AdInfo.Builder createAdInfoBuilder(ATAdInfo atAdInfo, boolean isRefresh) {
        AdInfo.Builder builder = new AdInfo.Builder();
        // Type id is -1 when no ad model is attached. isHeaderBiddingAdsource maps to true only
        // when it equals 1, and outputInfo keeps the network info's toString text.
        builder.setRefresh(isRefresh)
                .setTypeId(ad == null? -1 : ad.getType())
                .setAdProductName(EAdProduct.TOPON.name)
                .setNetworkFirmId(atAdInfo.getNetworkFirmId())
                .setNetworkPlacementId(atAdInfo.getNetworkPlacementId())
                .setAdsourceId(atAdInfo.getAdsourceId())
                .setAdsourceIndex(atAdInfo.getAdsourceIndex())
                .setEcpm(atAdInfo.getEcpm())
                .setEcpmPrecision(atAdInfo.getEcpmPrecision())
                .setCurrency(atAdInfo.getCurrency())
                .setHeaderBiddingAdsource(atAdInfo.isHeaderBiddingAdsource() == 1)
                .setShowId(atAdInfo.getShowId())
                .setPublisherRevenue(atAdInfo.getPublisherRevenue())
                .setCountry(atAdInfo.getCountry())
                .setPlacementId(atAdInfo.getTopOnPlacementId())
                .setAdFormat(atAdInfo.getTopOnAdFormat())
                .setAdNetworkType(atAdInfo.getAdNetworkType())
                .setEcpmLevel(atAdInfo.getEcpmLevel())
                .setSegmentId(atAdInfo.getSegmentId())
                .setScenarioId(atAdInfo.getScenarioId())
                .setScenarioRewardName(atAdInfo.getScenarioRewardName())
                .setScenarioRewardNumber(atAdInfo.getScenarioRewardNumber())
                .setSubChannel(atAdInfo.getSubChannel())
                .setChannel(atAdInfo.getChannel())
                .setCustomRule(atAdInfo.getCustomRule())
                .setExtInfoMap(atAdInfo.getExtInfoMap())
                .setOutputInfo(atAdInfo.toString());

        return builder;
    }

    /**
     * Returns a new listener on each call; each callback reads downloadListener when it fires, so
     * a listener set later is still used.
     */
    protected ATAppDownloadListener buildDownloadListener() {
        return new ATAppDownloadListener() {
            // Made afresh from the byte counts of each callback that has them, while a listener is
            // set. onInstalled passes the last one; it is null if no such callback was seen.
            AdDownloadInfo downloadInfo;

            @Override
            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                // Call me when apk starts downloading
                if (downloadListener != null) {
                    downloadInfo = new AdDownloadInfo(totalBytes, currBytes, fileName, appName,
                            createAdInfoBuilder(atAdInfo, false));
                    downloadListener.onDownloadStart(downloadInfo);
                }
            }

            @Override
            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                // Call me when apk download progress changes
                if (downloadListener != null) {
                    downloadInfo = new AdDownloadInfo(totalBytes, currBytes, fileName, appName,
                            createAdInfoBuilder(atAdInfo, false));
                    downloadListener.onProgressUpdate(downloadInfo);
                }
            }

            @Override
            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                // Call me when download pauses
                if (downloadListener != null) {
                    downloadInfo = new AdDownloadInfo(totalBytes, currBytes, fileName, appName,
                            createAdInfoBuilder(atAdInfo, false));
                    downloadListener.onDownloadPause(downloadInfo);
                }
            }

            @Override
            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                // Call me when the download finishes
                if (downloadListener != null) {
                    // Finish reports the current bytes as equal to the total, so progress reads
                    // complete, for example 5000000 of 5000000.
                    downloadInfo = new AdDownloadInfo(totalBytes, totalBytes, fileName, appName,
                            createAdInfoBuilder(atAdInfo, false));
                    downloadListener.onDownloadFinish(downloadInfo);
                }
            }

            @Override
            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                // Call me when download failed
                if (downloadListener != null) {
                    downloadInfo = new AdDownloadInfo(totalBytes, currBytes, fileName, appName,
                            createAdInfoBuilder(atAdInfo, false));
                    downloadListener.onDownloadFail(downloadInfo);
                }
            }

            @Override
            public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                // Call me When apk installation is complete
                if (downloadListener != null) {
                    downloadListener.onInstalled(downloadInfo);
                }
            }
        };
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Drops the stored activity only if it is the one being destroyed; onAdLoaded then finds
        // no activity and skips the show.
        if (activity == adActivity) {
            adActivity = null;
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }

}
