/*
 * Carries one ad's details from the mediation: source and network ids, eCPM and revenue,
 * placement, format, segment, scenario and channel, plus two open maps. Only the nested Builder
 * can fill it, because the constructor is private. The Builder writes each value straight into a
 * single AdInfo that it creates up front, and build returns that same object, so setters called
 * after build still change it. printAdInfo, which toString also returns, is its only text form.
 */
package com.selnovex.ad.sdk.entity;

import java.util.Map;

/**
 * What the mediation tells about one ad: its source, revenue, placement and scenario.
 */
public final class AdInfo {

    private boolean isRefresh;
    private int typeId;
    private String adProductName;
    private int networkFirmId;
    private String networkPlacementId;
    private String adsourceId;
    private int adsourceIndex;
    private double ecpm;
    private String ecpmPrecision;
    private String currency;
    private boolean isHeaderBiddingAdsource;
    private String showId;
    /**
     * A boxed Double, so null can mark revenue that was never set, whereas the primitive ecpm
     * falls back to 0.0.
     */
    private Double publisherRevenue;
    private String country;
    private String placementId;
    private String adFormat;
    private String adNetworkType;
    private int ecpmLevel;
    private int segmentId;
    private String scenarioId;
    private String scenarioRewardName;
    private int scenarioRewardNumber;
    private String subChannel;
    private String channel;
    /**
     * Both maps are stored as the same references that were passed, so later changes to the
     * caller's map show through here.
     */
    private Map<String, Object> customRule;
    private Map<String, Object> extInfoMap;
    /**
     * Marked transient, so Java serialization leaves it out; when it is set, it replaces the built
     * text in printAdInfo.
     */
    private transient String outputInfo;

    /**
     * Private, so instances come only from Builder.
     */
    private AdInfo() {
    }

    /**
     * With no outputInfo, placementId p1, adFormat banner and no showId, the text is
     * placementId:p1, adFormat:banner, showId:null; any non-null outputInfo replaces the whole
     * text.
     */
    public String printAdInfo() {
        return outputInfo != null ? outputInfo
                : "placementId:" + placementId + ", adFormat:" + adFormat + ", showId:" + showId;
    }

    @Override
    public String toString() {
        return printAdInfo();
    }

    public static final class Builder {
        /**
         * The single AdInfo this builder fills; each setter writes to it at once and returns the
         * builder for chaining.
         */
        private final AdInfo info = new AdInfo();

        public Builder setRefresh(boolean refresh) {
            info.isRefresh = refresh;
            return this;
        }

        public Builder setTypeId(int typeId) {
            info.typeId = typeId;
            return this;
        }

        public Builder setAdProductName(String adProductName) {
            info.adProductName = adProductName;
            return this;
        }

        public Builder setNetworkFirmId(int networkFirmId) {
            info.networkFirmId = networkFirmId;
            return this;
        }

        public Builder setNetworkPlacementId(String networkPlacementId) {
            info.networkPlacementId = networkPlacementId;
            return this;
        }

        public Builder setAdsourceId(String adsourceId) {
            info.adsourceId = adsourceId;
            return this;
        }

        public Builder setAdsourceIndex(int adsourceIndex) {
            info.adsourceIndex = adsourceIndex;
            return this;
        }

        public Builder setEcpm(double ecpm) {
            info.ecpm = ecpm;
            return this;
        }

        public Builder setEcpmPrecision(String ecpmPrecision) {
            info.ecpmPrecision = ecpmPrecision;
            return this;
        }

        public Builder setCurrency(String currency) {
            info.currency = currency;
            return this;
        }

        public Builder setHeaderBiddingAdsource(boolean headerBiddingAdsource) {
            info.isHeaderBiddingAdsource = headerBiddingAdsource;
            return this;
        }

        public Builder setShowId(String showId) {
            info.showId = showId;
            return this;
        }

        public Builder setPublisherRevenue(Double publisherRevenue) {
            info.publisherRevenue = publisherRevenue;
            return this;
        }

        public Builder setCountry(String country) {
            info.country = country;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            info.placementId = placementId;
            return this;
        }

        public Builder setAdFormat(String adFormat) {
            info.adFormat = adFormat;
            return this;
        }

        public Builder setAdNetworkType(String adNetworkType) {
            info.adNetworkType = adNetworkType;
            return this;
        }

        public Builder setEcpmLevel(int ecpmLevel) {
            info.ecpmLevel = ecpmLevel;
            return this;
        }

        public Builder setSegmentId(int segmentId) {
            info.segmentId = segmentId;
            return this;
        }

        public Builder setScenarioId(String scenarioId) {
            info.scenarioId = scenarioId;
            return this;
        }

        public Builder setScenarioRewardName(String scenarioRewardName) {
            info.scenarioRewardName = scenarioRewardName;
            return this;
        }

        public Builder setScenarioRewardNumber(int scenarioRewardNumber) {
            info.scenarioRewardNumber = scenarioRewardNumber;
            return this;
        }

        public Builder setSubChannel(String subChannel) {
            info.subChannel = subChannel;
            return this;
        }

        public Builder setChannel(String channel) {
            info.channel = channel;
            return this;
        }

        public Builder setCustomRule(Map<String, Object> customRule) {
            info.customRule = customRule;
            return this;
        }

        public Builder setExtInfoMap(Map<String, Object> extInfoMap) {
            info.extInfoMap = extInfoMap;
            return this;
        }

        public Builder setOutputInfo(String outputInfo) {
            info.outputInfo = outputInfo;
            return this;
        }

        /**
         * No copy is made: a second build returns the same object, and AdDownloadInfo and
         * AdStatusInfo objects built from one builder share it.
         */
        public AdInfo build() {
            return info;
        }
    }
}
