package com.selnovex.sdk.channel.http.impl;

import com.selnovex.sdk.channel.http.HttpResult;

/**
 * Has the channel server verify the account SDK's login data (JSON with userId and token).
 */
public class LoginAuthRequest extends ChannelRequest<HttpResult> {
    public LoginAuthRequest(int channelId, int gameVersion) {
        super("channel/login", HttpResult.class, channelId, gameVersion);
    }

    public LoginAuthRequest addParams(String loginData) {
        put("login_data", loginData);
        return this;
    }
}
