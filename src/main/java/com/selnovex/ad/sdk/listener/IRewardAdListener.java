/*
 * Video ad listener that is also told when an ad grants its reward.
 */
package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;

public interface IRewardAdListener extends IVideoAdListener {
    void onAdReward(AdInfo adInfo);
}
