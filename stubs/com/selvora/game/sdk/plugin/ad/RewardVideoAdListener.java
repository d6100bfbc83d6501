// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: its rewarded video listener.
package com.selvora.game.sdk.plugin.ad;

public interface RewardVideoAdListener extends AdListener {
    void onAdReward(String adInfo);
}
