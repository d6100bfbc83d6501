/*
 * Reports a role to the channel server: a POST to channel/player carrying uid and the player,
 * server, role and device fields after the common ones.
 */
package com.selnovex.sdk.channel.http.impl;

import com.selnovex.sdk.channel.http.HttpResult;

/**
 * Reports a player's role to the channel server.
 */
public class GamePlayerRequest extends ChannelRequest<HttpResult> {
    public GamePlayerRequest(int channelId, int gameVersion) {
        super("channel/player", HttpResult.class, channelId, gameVersion);
    }

    /**
     * No server name or role level is sent, only the ids, the role name and the device id.
     */
    public GamePlayerRequest addParams(String uid, String playerId, String serverId, String roleId, String roleName, String deviceId) {
        put("uid", uid);
        put("player_id", playerId);
        put("server_id", serverId);
        put("role_id", roleId);
        put("role_name", roleName);
        put("device_id", deviceId);
        return this;
    }
}
