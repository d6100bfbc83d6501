/*
 * Hosts one ad inside an activity. onCreate asks DFAdApi for an ad built from the ad type,
 * platform and placement that the subclass supplies. It wires the activity in as download
 * listener, and as ad listener unless the subclass provides another one. showAd runs the onPreShow
 * hook and then starts the ad. By default a load callback shows the ad and a close reloads it.
 * Each lifecycle callback is forwarded to the ad after the framework's own handling and is skipped
 * while ad is null.
 */
package com.selnovex.ad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdDownloadInfo;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;

public abstract class BaseAdActivity<T extends IAd> extends Activity implements IDownloadListener, IAdListener {
    /**
     * Null when creation failed; every use below checks for null first.
     */
    protected T ad;
    private DFAdApi adApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adApi = DFAdApi.getInstance();
        // ad is null when DFAdApi is unavailable, the subclass returns no builder, or DFAdApi
        // returns no ad. onBuildAdFailed then lets subclasses react.
        ad = buildAd();
        if (ad == null) {
            if (onBuildAdFailed()) {
                return;
            }
        }
    }

    /**
     * Hook for subclasses; the return value only decides an early return at the end of onCreate.
     */
    protected boolean onBuildAdFailed() {
        Log.w("onBuildAdFailed");
        return true;
    }

    private final T buildAd() {
        String placementId = getPlacementId();

        T ad = createAd(getAdType(), placementId);
        if (ad != null) {
            // Listeners are attached before onActivityCreate, so the ad already has its callbacks
            // when it receives the activity.
            ad.setDownloadListener(this);
            IAdListener listener = getAdListener();
            ad.setAdListener(listener == null ? this : listener);
            ad.onActivityCreate(this);
        }
        return ad;
    }

    /**
     * This method's own type parameter T is inferred at the call site and is separate from the
     * class's T.
     */
    private final <T extends IAd> T createAd(final int adType, final String placementId) {
        if (adApi == null) {
            return null;
        }

        AdDataOptions.Builder builder = getAdDataBuilder(adType, placementId);
        if (builder == null) {
            return null;
        }

        return adApi.createAd(this, builder.build());
    }

    /**
     * Subclasses may replace or extend this builder; returning null stops ad creation.
     */
    protected AdDataOptions.Builder getAdDataBuilder(final int adType, final String placementId) {
        return new AdDataOptions.Builder(adType).setPlatform(getAdPlatform()).setPlacementId(placementId);
    }

    public final void showAd() {
        // onPreShow runs even when ad is null, before start.
        onPreShow();
        if (ad != null) {
            ad.start(this);
        }
    }

    protected ViewGroup createDefaultContentView() {
        ViewGroup root = new RelativeLayout(this);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);
        return root;
    }

    /**
     * Sizes the ad area from the display and also locks the orientation to the current one,
     * following the sensor. Landscape scales only the width; portrait and any other value scale
     * only the height. For example, a 1080x2340 portrait display with heightPercent 0.8 gives 1080
     * by 1872, with the cast truncating toward zero.
     */
    protected ViewGroup.LayoutParams calculateLayoutParamsSize(float widthPercent, float heightPercent) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * widthPercent);
            params.height = getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * heightPercent);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * heightPercent);
        }
        return params;
    }

    @Override
    public void onAdLoaded() {
        // By default the ad is shown as soon as it has loaded.
        if (ad != null) {
            ad.show(this);
        }
    }

    @Override
    public void onAdLoadFailed(ErrorInfo errorInfo) {

    }

    @Override
    public void onAdShow(AdInfo info) {

    }

    @Override
    public void onAdShowFailed(AdInfo info, ErrorInfo errorInfo) {

    }

    @Override
    public void onAdClose(AdInfo info) {
        // Closing the ad starts a new load on the same ad object.
        if (ad != null) {
            ad.load();
        }
    }

    @Override
    public void onAdClicked(AdInfo info) {

    }

    @Override
    public void onDeeplinkCallback(boolean isSuccess, AdInfo adInfo) {

    }

    @Override
    public void onDownloadStart(AdDownloadInfo info) {

    }

    @Override
    public void onDownloadPause(AdDownloadInfo info) {

    }

    @Override
    public void onDownloadFinish(AdDownloadInfo info) {

    }

    @Override
    public void onDownloadFail(AdDownloadInfo info) {

    }

    @Override
    public void onProgressUpdate(AdDownloadInfo info) {

    }

    @Override
    public void onInstalled(AdDownloadInfo info) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ad != null) {
            ad.onActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null) {
            ad.onActivityResume(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ad != null) {
            ad.onActivityNewIntent(this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ad != null) {
            ad.onActivityPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ad != null) {
            ad.onActivityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onActivityDestroy(this);
        }
    }

    protected void onPreShow() {
    }

    /**
     * Returning null makes the activity itself the ad listener.
     */
    protected abstract IAdListener getAdListener();

    protected int getAdPlatform() {
        return 0;
    }

    protected abstract int getAdType();

    protected abstract String getPlacementId();
}
