// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: what it hands a plug-in at init.
package com.selvora.game.sdk.base;

import com.selvora.game.sdk.InitConfig;

public interface IPresenter {
    InitConfig getInitConfig();

    String getAgentId();

    String getSiteId();
}
