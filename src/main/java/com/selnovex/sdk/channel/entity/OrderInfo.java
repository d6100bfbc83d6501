package com.selnovex.sdk.channel.entity;

/**
 * A game's pay order; amount is in fen.
 */
public class OrderInfo {
    public String orderId;
    public int amount;
    public String productId;
    public String productName;
    public String playerId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String extension;
}
