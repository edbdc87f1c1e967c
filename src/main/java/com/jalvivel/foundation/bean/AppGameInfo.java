/*
 * Holds the current role's server, role, party and profession strings in one shared instance; all
 * eight start as "" and clearCurrGameInfo sets them back to "".
 */
package com.jalvivel.foundation.bean;

/** The role the game entered with (BJMGFSdk.enterGame); cleared on logout. */
public class AppGameInfo {
    private static final AppGameInfo instance = new AppGameInfo();

    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String partyId = "";
    public String partyName = "";
    public String profession = "";

    public static AppGameInfo getInstance() {
        return instance;
    }

    public String getServerId() {
        return serverId;
    }

    public void clearCurrGameInfo() {
        // The chained assignment gives all eight fields the same empty string in one statement.
        serverId = serverName = roleId = roleName = roleLevel = partyId = partyName = profession = "";
    }
}
