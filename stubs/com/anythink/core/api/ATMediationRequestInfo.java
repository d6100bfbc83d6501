// Stand-in for the TopOn mediation SDK (com.anythink): a splash request aimed at one network.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
    private final String network;
    private String adSourceId;

    protected ATMediationRequestInfo(String network) {
        this.network = network;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getNetwork() {
        return network;
    }
}
