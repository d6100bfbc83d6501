package com.selnovex.ad.sdk.listener;

import android.view.View;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.model.SplashAd;

public interface ISplashAdListener extends IAdListener {
    void onAdLoaded(boolean isCached);

    void onAdLoadTimeout();

    void onAdDismiss(AdInfo adInfo, SplashAd.SplashEyeAd splashEyeAd);

    void onSplashEyeAdDismiss(boolean success, String msg);

    void onSplashEyeAdAnimationStart(View view);

    /**
     * Asked once the splash is over (dismissed, or no ad came).
     */
    void gotoMainActivity();
}
