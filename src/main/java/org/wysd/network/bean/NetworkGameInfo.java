/*
 * Holds the identifiers a diagnosis report is tagged with; only language can change after
 * construction, and it starts as "cn". toParams copies the seven values into a new LinkedHashMap
 * on each call, so they come out in declaration order and the caller may add to the map, as
 * NetworkTools.report does.
 */
package org.wysd.network.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** The game and player a network diagnosis report belongs to. */
public class NetworkGameInfo {
    private final String appId;
    private final String projectName;
    private final String channel;
    private final String sdkVersion;
    private final String userId;
    private final String serverId;
    /**
     * This value also selects the resource prefix NetworkTools uses for its texts, so a language
     * with no matching strings falls back to the cn ones.
     */
    private String language = "cn";

    public NetworkGameInfo(String appId, String projectName, String channel, String sdkVersion, String userId, String serverId) {
        this.appId = appId;
        this.projectName = projectName;
        this.channel = channel;
        this.sdkVersion = sdkVersion;
        this.userId = userId;
        this.serverId = serverId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The fields as report parameters. */
    public Map<String, String> toParams() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appId", appId);
        map.put("projectName", projectName);
        map.put("channel", channel);
        map.put("sdkVersion", sdkVersion);
        map.put("userId", userId);
        map.put("serverId", serverId);
        map.put("language", language);
        return map;
    }

    @Override
    public String toString() {
        return "NetworkGameInfo{appId=" + appId + ", projectName=" + projectName + ", channel=" + channel
                + ", sdkVersion=" + sdkVersion + ", userId=" + userId + ", serverId=" + serverId + ", language=" + language + "}";
    }
}
