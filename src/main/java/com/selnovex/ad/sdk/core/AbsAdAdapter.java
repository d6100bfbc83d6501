/*
 * Base class for the adapters, each of which runs one ad on a network. The constructor keeps the
 * passed context as given and also keeps its application context, and fixes the placement, SDK and
 * platform. The setters store the caller's ad, listeners, extra params and view container for the
 * subclass to use when it loads and shows. The network's callbacks arrive at adListener, which
 * passes each one unchanged to getOwnerAdListener. Status and container helpers let a subclass
 * record its progress and check, before showing, that the ad is still alive and that its container
 * is on screen.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;

/**
 * State shared by the adapters. Status codes: 6 idle (the start value), 1 loaded ahead, 2 asked
 * to show once loaded, 5 showing, 0 destroyed. The network's callbacks go to adListener, which
 * hands them to the subclass's own listener (getOwnerAdListener); currentAdListener is the
 * caller's.
 */
public abstract class AbsAdAdapter<T extends IAd> implements AdAdapter {

    protected final Context context;
    protected final Context currentActivity;
    protected final String placementId;
    protected final IAdSDK adSDK;
    protected final AdDataOptions adDataOptions;
    protected final int platformAd;
    /**
     * Starts as a default param (timeout 0, delay 0), and setExtraParams ignores null, so this
     * field is never null.
     */
    protected AdExtraParam adExtraParam = new AdExtraParam.Builder().build();
    protected ViewGroup.LayoutParams layoutParams;
    protected ViewGroup viewContainer;
    protected T ad;
    protected IAdListener currentAdListener;
    protected IDownloadListener downloadListener;
    protected boolean isClose;
    /**
     * Written only through changeAdStatus; checkAdStatus reads it to detect the destroyed value.
     */
    private int adStatus = 6;

    /**
     * getOwnerAdListener is called again on each callback, so a subclass may swap its listener
     * over time, but it must not return null when a callback arrives.
     */
    protected final IAdListener adListener = new IAdListener() {
        @Override
        public void onAdLoaded() {
            getOwnerAdListener().onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(ErrorInfo errorInfo) {
            // With a null errorInfo the log ends right after the colon; otherwise it carries the
            // printErrorInfo text, such as code:-1, msg:..., detail:....
            Log.w("ad load failed: " + (errorInfo == null ? "" : errorInfo.printErrorInfo()));
            getOwnerAdListener().onAdLoadFailed(errorInfo);
        }

        @Override
        public void onAdShow(AdInfo adInfo) {
            getOwnerAdListener().onAdShow(adInfo);
        }

        @Override
        public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) {
            getOwnerAdListener().onAdShowFailed(adInfo, errorInfo);
        }

        @Override
        public void onAdClose(AdInfo adInfo) {
            getOwnerAdListener().onAdClose(adInfo);
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            getOwnerAdListener().onAdClicked(adInfo);
        }

        @Override
        public void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo) {
            getOwnerAdListener().onDeeplinkCallback(isSuccess, adInfo);
        }
    };

    public AbsAdAdapter(Context context, String placementId, IAdSDK adSDK, AdDataOptions adDataOptions) {
        // Kept exactly as passed, so it may be an Activity, unlike context below.
        this.currentActivity = context;
        // Falls back to the passed context when getApplicationContext returns null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.placementId = placementId;
        this.adSDK = adSDK;
        this.adDataOptions = adDataOptions;
        // Without data options the platform is 0.
        this.platformAd = adDataOptions == null ? 0 : adDataOptions.getPlatform();
    }

    protected abstract IAdListener getOwnerAdListener();

    @SuppressWarnings("unchecked")
    @Override
    public void setAd(IAd ad) {
        // Because of erasure the cast is not checked here, so an IAd of the wrong type only fails
        // later, where it is used as T.
        this.ad = (T) ad;
    }

    @Override
    public void setAdListener(IAdListener listener) {
        this.currentAdListener = listener;
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setExtraParams(AdExtraParam extraParam) {
        if (extraParam != null) {
            this.adExtraParam = extraParam;
        }
    }

    /**
     * The container's own layout params become the ad's size.
     */
    @Override
    public void setViewContainer(ViewGroup viewContainer) {
        this.viewContainer = viewContainer;
        // The params are read once, at this call: a container that has no layout params yet gives
        // null, and addAdContainer then uses full width and wrapped height.
        this.layoutParams = viewContainer == null ? null : viewContainer.getLayoutParams();
    }

    protected void changeAdStatus(int status) {
        adStatus = status;
    }

    protected int getCurrentStatus() {
        return adStatus;
    }

    /**
     * False once the ad is destroyed or has been closed for good (a dismissed splash).
     */
    protected boolean checkAdStatus() {
        if (adStatus == 0) {
            Log.w("current ad is destroyed");
            return false;
        }
        // A destroyed ad is reported before a closed one; either case logs and returns false.
        if (isClose) {
            Log.w("current ad is closed");
            return false;
        }
        return true;
    }

    /**
     * Puts the view container on the activity's screen when it isn't on one yet.
     */
    protected void addAdContainer(Activity activity) {
        // The parent check keeps the container from being added twice, which Android rejects for a
        // view that already has a parent.
        if (viewContainer != null && viewContainer.getParent() == null && activity != null) {
            activity.addContentView(viewContainer, layoutParams != null ? layoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Null when a view container is set, else the error to report.
     */
    protected ErrorInfo checkViewContainer() {
        if (viewContainer != null) {
            return null;
        }
        // Code -1 is what this base class uses for a missing container.
        return new ErrorInfo.Builder().setErrCode("-1").setErrMsg("The view container is null")
                .setOutputErrorMsg("call setViewContainer before showing this ad").build();
    }

    protected void printMissRequired(String what) {
        Log.w("The " + what + " of the ad network is missing");
    }

    protected void printNotSupportPlatform(String platform) {
        Log.w("The platform " + platform + " isn't supported");
    }
}
