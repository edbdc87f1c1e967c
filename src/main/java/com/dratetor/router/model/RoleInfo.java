/*
 * Mutable role state that starts empty and is updated in place. fill merges the game's JSON key by
 * key, and setServerIdFromHelper can then override serverId. The JSON keys differ from the field
 * names (roleId goes to id, partyName to party, roleProfession to profession), so renaming on
 * either side means changing fill.
 */
package com.dratetor.router.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The game's current role, filled from updateRoleInfo.
 */
public class RoleInfo {
    private String serverId = "";
    private String id = "";
    private String name = "";
    private String level = "";
    private String party = "";
    private String partyId = "";
    private String serverName = "";
    private String profession = "";

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /** Takes the role keys the game sends (those of doPay, plus party and profession). */
    public void fill(JSONObject json) {
        // A key that is missing or null keeps the previous value, so a partial update such as
        // {"roleLevel":"12"} changes only level, while an empty string still overwrites. A number
        // is taken as text, e.g. roleLevel 12 becomes "12". json itself must not be null.
        serverId = json.getString("serverId") != null ? json.getString("serverId") : serverId;
        serverName = json.getString("serverName") != null ? json.getString("serverName") : serverName;
        id = json.getString("roleId") != null ? json.getString("roleId") : id;
        name = json.getString("roleName") != null ? json.getString("roleName") : name;
        level = json.getString("roleLevel") != null ? json.getString("roleLevel") : level;
        party = json.getString("partyName") != null ? json.getString("partyName") : party;
        partyId = json.getString("partyId") != null ? json.getString("partyId") : partyId;
        profession = json.getString("roleProfession") != null ? json.getString("roleProfession") : profession;
    }

    /** The helper app's server id, when it gave one, replaces the game's. */
    public void setServerIdFromHelper(String helperServerId) {
        // Null or empty leaves the game's serverId. This must run after fill, because a later fill
        // that carries serverId overwrites it again.
        if (helperServerId != null && !helperServerId.isEmpty()) {
            serverId = helperServerId;
        }
    }
}
