/*
 * Adapter for banner ads, with an extra call that removes the banner.
 */
package com.selnovex.ad.sdk.core;

public interface BannerAdAdapter extends AdAdapter {
    void removeBanner();
}
