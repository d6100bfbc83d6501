package com.selnovex.ad.sdk.entity;

/**
 * Whether an ad is loading or ready, and the ad that would show next.
 */
public final class AdStatusInfo {

    private final boolean isLoading;
    private final boolean isReady;
    private final AdInfo topAdInfo;

    public AdStatusInfo(AdInfo.Builder topAdInfo) {
        this(false, false, topAdInfo);
    }

    public AdStatusInfo(boolean isLoading, boolean isReady, AdInfo.Builder topAdInfo) {
        this.isLoading = isLoading;
        this.isReady = isReady;
        this.topAdInfo = topAdInfo == null ? null : topAdInfo.build();
    }
}
