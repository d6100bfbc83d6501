// Stand-in for the TopOn mediation SDK (com.anythink): an interstitial. Shown over the activity until its
// Close button; with the local extra is_use_rewarded_video_as_interstitial it plays as a video.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

public class ATInterstitial extends StandInAd.FullScreen<ATInterstitialExListener> {

    public ATInterstitial(Context context, String placementId) {
        super(placementId, "Interstitial", "Interstitial");
    }

    @Override
    protected void loaded(ATInterstitialExListener listener) {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void failed(ATInterstitialExListener listener, AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    @Override
    protected void notShown(ATInterstitialExListener listener, AdError error) {
        listener.onInterstitialAdVideoError(error);
    }

    @Override
    protected void shown(ATInterstitialExListener listener, ATAdInfo info) {
        listener.onInterstitialAdShow(info);
        // Video start and end are reported back to back at show time here, unlike the SDK, which
        // reports them as the video plays.
        if (localExtra != null && Boolean.TRUE.equals(localExtra.get("is_use_rewarded_video_as_interstitial"))) {
            listener.onInterstitialAdVideoStart(info);
            listener.onInterstitialAdVideoEnd(info);
        }
    }

    @Override
    protected void clicked(ATInterstitialExListener listener, ATAdInfo info) {
        listener.onInterstitialAdClicked(info);
    }

    @Override
    protected void closed(ATInterstitialExListener listener, ATAdInfo info) {
        listener.onInterstitialAdClose(info);
    }
}
