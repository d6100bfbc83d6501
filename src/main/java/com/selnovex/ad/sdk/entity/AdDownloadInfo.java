/*
 * Record of one download's byte counts, file and app names, and the ad that started it, held in
 * final fields.
 */
package com.selnovex.ad.sdk.entity;

/**
 * An app download started from an ad.
 */
public final class AdDownloadInfo {

    private final long totalBytes;
    private final long currBytes;
    private final String fileName;
    private final String appName;
    private final AdInfo adInfo;

    public AdDownloadInfo(long totalBytes, long currBytes, String fileName, String appName, AdInfo.Builder adInfo) {
        this.totalBytes = totalBytes;
        this.currBytes = currBytes;
        this.fileName = fileName;
        this.appName = appName;
        // A null builder leaves adInfo null; otherwise the builder's own AdInfo instance is kept.
        this.adInfo = adInfo == null ? null : adInfo.build();
    }
}
