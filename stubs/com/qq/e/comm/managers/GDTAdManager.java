// Stand-in for the GDT ads SDK (com.qq.e): the manager init makes.
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public final class GDTAdManager {
    private final String appId;

    GDTAdManager(String appId) {
        this.appId = appId;
    }

    /**
     * Shows the dialog of apps downloaded from ads and not yet opened or installed; returns how
     * many there are. The stand-in downloads none, so there is never a dialog to show.
     */
    public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        return 0;
    }
}
