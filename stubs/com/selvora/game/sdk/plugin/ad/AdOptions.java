// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: the options of an ad it asks for.
package com.selvora.game.sdk.plugin.ad;

public class AdOptions {
    private final String placementId;

    public AdOptions(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
