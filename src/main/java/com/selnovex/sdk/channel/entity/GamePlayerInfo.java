package com.selnovex.sdk.channel.entity;

/**
 * Role data a game uploads with uploadGamePlayerInfo; eventType is set from the call's event type
 * (2 create role, 3 enter game, 4 level up).
 */
public class GamePlayerInfo {
    public String playerId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int eventType;
}
