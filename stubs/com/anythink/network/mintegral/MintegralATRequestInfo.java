// Stand-in for the TopOn mediation SDK (com.anythink): a splash request to the Mintegral network.
package com.anythink.network.mintegral;

import com.anythink.core.api.ATMediationRequestInfo;

public class MintegralATRequestInfo extends ATMediationRequestInfo {
    public MintegralATRequestInfo(String appId, String appKey, String placementId, String unitId) {
        super("Mintegral");
    }
}
