// Stand-in for the TopOn mediation SDK (com.anythink): a rewarded video. Shown over the activity; the
// video plays to its end and rewards at once, and the Close button closes it.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;
import com.anythink.core.api.StandInMediation;

public class ATRewardVideoAd extends StandInAd.FullScreen<ATRewardVideoExListener> {
    private static final String FORMAT = "RewardedVideo";

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId, FORMAT, "Rewarded video");
    }

    @Override
    protected void loaded(ATRewardVideoExListener listener) {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void failed(ATRewardVideoExListener listener, AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void notShown(ATRewardVideoExListener listener, AdError error) {
        listener.onRewardedVideoAdPlayFailed(error, StandInMediation.info(placementId, FORMAT, "StandIn"));
    }

    @Override
    protected void shown(ATRewardVideoExListener listener, ATAdInfo info) {
        // Start, end and reward are all reported at once when shown here, unlike the SDK, which
        // reports them as the video plays and finishes.
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
    }

    @Override
    protected void clicked(ATRewardVideoExListener listener, ATAdInfo info) {
        listener.onRewardedVideoAdPlayClicked(info);
    }

    @Override
    protected void closed(ATRewardVideoExListener listener, ATAdInfo info) {
        listener.onRewardedVideoAdClosed(info);
    }
}
