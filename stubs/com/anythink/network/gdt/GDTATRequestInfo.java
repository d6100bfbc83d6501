// Stand-in for the TopOn mediation SDK (com.anythink): a splash request to the GDT network.
package com.anythink.network.gdt;

import com.anythink.core.api.ATMediationRequestInfo;

public class GDTATRequestInfo extends ATMediationRequestInfo {
    public GDTATRequestInfo(String appId, String unitId) {
        super("GDT");
    }
}
