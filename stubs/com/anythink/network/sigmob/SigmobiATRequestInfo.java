// Stand-in for the TopOn mediation SDK (com.anythink): a splash request to the Sigmob network.
package com.anythink.network.sigmob;

import com.anythink.core.api.ATMediationRequestInfo;

public class SigmobiATRequestInfo extends ATMediationRequestInfo {
    public SigmobiATRequestInfo(String appId, String appKey, String placementId) {
        super("Sigmob");
    }
}
