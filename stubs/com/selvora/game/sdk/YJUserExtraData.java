// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: a player status change (data type 1 enter game, 2 create role,
// 3 another role event, 4 level up).
package com.selvora.game.sdk;

public class YJUserExtraData {
    private final int dataType;
    private final String serverID;
    private final String roleID;
    private final String roleName;
    private final int roleLevel;

    public YJUserExtraData(int dataType, String serverID, String roleID, String roleName, int roleLevel) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
