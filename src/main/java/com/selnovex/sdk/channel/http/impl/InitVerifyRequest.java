package com.selnovex.sdk.channel.http.impl;

import com.google.gson.reflect.TypeToken;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.model.InitData;

/**
 * Asks the channel server whether this channel id and game version may run.
 */
public class InitVerifyRequest extends ChannelRequest<HttpResult<InitData>> {
    public InitVerifyRequest(int channelId, int gameVersion) {
        super("channel/init", new TypeToken<HttpResult<InitData>>() {
        }.getType(), channelId, gameVersion);
    }
}
