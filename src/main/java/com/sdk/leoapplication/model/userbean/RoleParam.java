/*
 * Holds the game's role values as plain strings with getters and setters, the level included, so
 * they go unchanged into the string fields of Apis.tipsOnline and reportRole and into statistics
 * events. No field is checked or defaulted, so unset ones read null.
 */
package com.sdk.leoapplication.model.userbean;

/**
 * The game's role as reported through SDK.role: id, name, level, server.
 */
public class RoleParam {
    private String roleId;
    private String roleName;
    /**
     * Text, not a number: "10" reaches the server exactly as given.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
