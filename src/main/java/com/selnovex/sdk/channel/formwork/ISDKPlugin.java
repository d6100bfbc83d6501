package com.selnovex.sdk.channel.formwork;

import com.selnovex.sdk.channel.entity.GamePlayerInfo;

/**
 * A plug-in listed in assets/dfchannel_sdk_plugin.xml; built with a Context constructor.
 */
public interface ISDKPlugin {
    int getType();

    IProxyApplicationListener getApplicationListener();

    void setDebug(boolean debug);

    void gameEvent(GamePlayerInfo gamePlayerInfo);
}
