/*
 * Interstitial ad: a BaseAd over a plain AdAdapter whose type code is 1.
 */
package com.selnovex.ad.sdk.model;

import com.selnovex.ad.sdk.core.AdAdapter;

public final class InterstitialAd extends BaseAd<AdAdapter> {

    public InterstitialAd(AdAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getType() {
        return 1;
    }
}
