// Stand-in for the TopOn mediation SDK (com.anythink): a splash request to the Kuaishou network.
package com.anythink.network.ks;

import com.anythink.core.api.ATMediationRequestInfo;

public class KSATRequestInfo extends ATMediationRequestInfo {
    public KSATRequestInfo(String appId, String placementId) {
        super("Kuaishou");
    }
}
