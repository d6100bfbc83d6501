/*
 * Turns BaseAdActivity into a full-screen splash host. After the base creates the ad, onCreate
 * builds a FrameLayout sized to the whole display, sets it as content and calls showAd. onPreShow
 * then gives a not-yet-initialized ad its timeout, delay, container, size and progress setting
 * before start runs. A fresh load is shown, and a close is routed into onAdDismiss with no eye ad.
 */
package com.selnovex.ad.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.ISplashAdListener;
import com.selnovex.ad.sdk.model.SplashAd;

public abstract class DFSplashAdActivity extends BaseAdActivity<SplashAd> implements ISplashAdListener {
    protected FrameLayout adContainer;
    protected ViewGroup.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentRoot = createDefaultContentView();
        adContainer = new FrameLayout(this);
        // Percentages of 1 give the full display width and height, and the same params later
        // supply the ad size.
        layoutParams = calculateLayoutParamsSize(1.f, 1.f);
        adContainer.setLayoutParams(layoutParams);
        contentRoot.addView(adContainer);
        setContentView(contentRoot);
        showAd();
    }

    @Override
    protected boolean onBuildAdFailed() {
        // When no ad could be built, the user is sent straight to the main activity before the
        // base logs the failure.
        gotoMainActivity();
        return super.onBuildAdFailed();
    }

    protected ViewGroup getViewContainer() {
        return adContainer;
    }

    /**
     * layoutParams is assigned in onCreate, so calling these size getters before that throws a
     * NullPointerException.
     */
    protected int getAdWidth() {
        return layoutParams.width;
    }

    protected int getAdHeight() {
        return layoutParams.height;
    }

    @Override
    protected final int getAdPlatform() {
        return getPlatform();
    }

    protected abstract int getPlatform();

    @Override
    protected final AdDataOptions.Builder getAdDataBuilder(final int adType, final String placementId) {
        // placementId is set again after the subclass builder is merged, so the value from
        // getPlacementId wins over any value in getSplashBuilder.
        return super.getAdDataBuilder(adType, placementId).update(getSplashBuilder()).setPlacementId(placementId);
    }

    protected abstract AdDataOptions.Builder getSplashBuilder();

    @Override
    protected void onPreShow() {
        // only configure an ad that has not been initialized yet
        if (ad != null && ad.getInitStatus() == 0) {
            ad.setExtraParams(new AdExtraParam.Builder().setTimeout(getTimeout()).setDelayMillis(getDelayMillis()).build());
            ad.setViewContainer(getViewContainer());
            ad.setAdHeight(getAdHeight());
            ad.setAdWidth(getAdWidth());
            ad.setShowProgress(isShowProgress());
            ad.showProgress();
        }
    }

    protected boolean isShowProgress() {
        return true;
    }

    protected int getTimeout() {
        return 5000;
    }

    @Override
    public void onAdLoaded(boolean isCached) {
        // A load from cache is not shown here; only a fresh load triggers show.
        if (ad != null && !isCached) {
            ad.show(this);
        }
    }

    @Override
    public final void onAdLoaded() {
        onAdLoaded(false);
    }

    @Override
    public void onAdLoadTimeout() {

    }

    @Override
    public void onAdClose(AdInfo info) {
        // A plain close is reported as a dismiss without a splash eye ad.
        onAdDismiss(info, null);
    }

    @Override
    public void onAdDismiss(AdInfo info, SplashAd.SplashEyeAd splashEyeAd) {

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
    public void onSplashEyeAdDismiss(boolean success, String msg) {

    }

    @Override
    public void onSplashEyeAdAnimationStart(View view) {

    }

    @Override
    protected final IAdListener getAdListener() {
        return this;
    }

    @Override
    protected final int getAdType() {
        return 3;
    }

    protected int getDelayMillis() {
        return 0;
    }
}
