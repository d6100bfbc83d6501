package com.selnovex.sdk.channel.ad.listener;

/**
 * An {@link AdListener} that also hears the reward of a rewarded ad.
 */
public interface RewardAdListener extends AdListener {
    void onAdReward(String adInfo);
}
