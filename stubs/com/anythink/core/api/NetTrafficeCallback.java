// Stand-in for the TopOn mediation SDK (com.anythink): answer of ATSDK.checkIsEuTraffic.
package com.anythink.core.api;

public interface NetTrafficeCallback {
    void onResultCallback(boolean isEU);

    void onErrorCallback(String errorMsg);
}
