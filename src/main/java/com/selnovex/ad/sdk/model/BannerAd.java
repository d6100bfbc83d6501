package com.selnovex.ad.sdk.model;

import com.selnovex.ad.sdk.core.BannerAdAdapter;

/**
 * Shown in the view container (setViewContainer), which it needs.
 */
public final class BannerAd extends BaseAd<BannerAdAdapter> {

    public BannerAd(BannerAdAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getType() {
        return 2;
    }

    public void removeBanner() {
        adapter.removeBanner();
    }
}
