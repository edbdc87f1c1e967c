/*
 * Immutable holder of server id, role id, role name and role level, kept as strings exactly as
 * passed to the constructor, with no checks, so any of them may be null.
 */
package com.zaltador.collect.info.impl;

/** The role the game entered with, as the login reports send it. */
public class GameLoginInfo {
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;

    public GameLoginInfo(String serverId, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
