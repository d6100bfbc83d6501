/*
 * Creates an order on the channel server: a POST to channel/order that adds the order id, amount,
 * uid and the player, server, role and device ids after the common fields.
 */
package com.selnovex.sdk.channel.http.impl;

import com.selnovex.sdk.channel.http.HttpResult;

/**
 * Creates a game's order on the channel server before the channel pays it.
 */
public class GameOrderRequest extends ChannelRequest<HttpResult> {
    public GameOrderRequest(int channelId, int gameVersion) {
        super("channel/order", HttpResult.class, channelId, gameVersion);
    }

    public GameOrderRequest addParams(String orderId, int amount, String uid, String playerId, String serverId, String roleId, String roleName, String deviceId) {
        put("order_id", orderId);
        // The amount is sent as an integer in fen, the unit OrderInfo uses.
        put("amount", amount);
        put("uid", uid);
        put("player_id", playerId);
        put("server_id", serverId);
        put("role_id", roleId);
        put("role_name", roleName);
        put("device_id", deviceId);
        return this;
    }
}
