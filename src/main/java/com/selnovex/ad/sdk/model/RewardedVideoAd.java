/*
 * Rewarded video ad: a BaseAd over a plain AdAdapter whose type code is 0.
 */
package com.selnovex.ad.sdk.model;

import com.selnovex.ad.sdk.core.AdAdapter;

public final class RewardedVideoAd extends BaseAd<AdAdapter> {

    public RewardedVideoAd(AdAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getType() {
        return 0;
    }
}
