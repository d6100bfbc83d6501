// Stand-in for the TopOn mediation SDK (com.anythink): the information of one filled ad.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ATAdInfo {
    private static final AtomicInteger SHOWS = new AtomicInteger();
    private final String placementId;
    private final String format;
    private final String network;
    private final String showId;
    private final Map<String, Object> customRule;
    private String scenarioId;

    ATAdInfo(String placementId, String format, String network) {
        this.placementId = placementId;
        this.format = format;
        this.network = network;
        this.showId = placementId + "-" + SHOWS.incrementAndGet();
        this.customRule = ATSDK.customRule(placementId);
    }

    /** The scenario the ad is shown in; set by the stand-in's show calls. */
    public void setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    /**
     * Always 0 here; the SDK gives the id of the ad's network.
     */
    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return network + "-" + placementId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    /**
     * Always 0 here, and getPublisherRevenue gives 0.0, unlike the SDK's values for the ad.
     */
    public double getEcpm() {
        return 0;
    }

    public String getEcpmPrecision() {
        return "estimated";
    }

    public String getCurrency() {
        return "CNY";
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }

    public String getShowId() {
        return showId;
    }

    public Double getPublisherRevenue() {
        return 0.0;
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return format;
    }

    public String getAdNetworkType() {
        return network;
    }

    public int getEcpmLevel() {
        return 0;
    }

    public int getSegmentId() {
        Object segment = customRule.get("segment_id");
        try {
            return segment == null ? 0 : Integer.parseInt(String.valueOf(segment));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getScenarioId() {
        return scenarioId;
    }

    /**
     * Always null, and the reward number 0, whatever reward the scenario has in the SDK.
     */
    public String getScenarioRewardName() {
        return null;
    }

    public int getScenarioRewardNumber() {
        return 0;
    }

    public String getSubChannel() {
        return ATSDK.getSubChannel();
    }

    public String getChannel() {
        return ATSDK.getChannel();
    }

    public Map<String, Object> getCustomRule() {
        return customRule;
    }

    public Map<String, Object> getExtInfoMap() {
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", format=" + format + ", network=" + network
                + ", showId=" + showId + ", scenario=" + scenarioId + "}";
    }
}
