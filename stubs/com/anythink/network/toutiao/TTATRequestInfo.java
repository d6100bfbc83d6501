// Stand-in for the TopOn mediation SDK (com.anythink): a splash request to the Toutiao network.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    public TTATRequestInfo(String appId, String slotId, boolean isTemplate) {
        super("Toutiao");
    }
}
