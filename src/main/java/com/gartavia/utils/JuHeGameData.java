/*
 * Plain holder the game fills with setters and passes to doJuHeSubmitGameData. All values are
 * strings, copied into the channel status as given: a level-up reads only roleLevel, while role
 * creation and role login read every field.
 */
package com.gartavia.utils;

/**
 * 游戏上报的角色数据
 */
public class JuHeGameData {
    private String roleCreateTime;
    private String roleId;
    /**
     * Kept as text; nothing here checks that it is a number.
     */
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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
