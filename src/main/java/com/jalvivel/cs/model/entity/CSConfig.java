/*
 * Holds the parameters the customer service page opens with as one static current config. Builder
 * collects named values in insertion order and turns every null into "". build copies those values
 * into a new CSConfig that replaces the static one, and getInstance returns it until clear drops
 * it.
 */
package com.jalvivel.cs.model.entity;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the customer service page is opened with: the game, the player and where to find them. */
public class CSConfig {
    /**
     * Replaced by each build and set to null by clear; nothing else writes it.
     */
    private static CSConfig instance;

    /** The values by the name the page takes them under. */
    public final Map<String, Object> values;
    /**
     * Never null, because the builder starts from "" and turns null into "".
     */
    public final String serviceCustomDomain;

    private CSConfig(Map<String, Object> values, String serviceCustomDomain) {
        this.values = values;
        this.serviceCustomDomain = serviceCustomDomain;
    }

    /** The config last built, or null before the first or after CSHelper.clearUserData. */
    public static CSConfig getInstance() {
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    @Override
    public String toString() {
        // The domain followed by the values as JSON; a domain d with gameId "7" gives d
        // {"gameId":"7"}.
        return serviceCustomDomain + " " + JSON.toJSONString(values);
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();
        private String serviceCustomDomain = "";

        /**
         * Null becomes "", so the map holds no null values; putting a key twice keeps its first
         * position but takes the later value.
         */
        private Builder put(String key, Object value) {
            values.put(key, value == null ? "" : value);
            return this;
        }

        public Builder questionFooterContact(String v) { return put("questionFooterContact", v); }
        public Builder faqUrl(String v) { return put("faqUrl", v); }
        public Builder faqVer(String v) { return put("faqVer", v); }
        public Builder gameId(String v) { return put("gameId", v); }
        public Builder passport(String v) { return put("passport", v); }
        public Builder productId(String v) { return put("productId", v); }
        public Builder requestGameServerAndRoleUrl(String v) { return put("requestGameServerAndRoleUrl", v); }
        public Builder sdkId(String v) { return put("sdkId", v); }
        public Builder sdkVersion(String v) { return put("sdkVersion", v); }
        public Builder userId(String v) { return put("userId", v); }
        public Builder roleId(String v) { return put("roleId", v); }
        public Builder roleName(String v) { return put("roleName", v); }
        public Builder serverId(String v) { return put("serverId", v); }
        public Builder serverName(String v) { return put("serverName", v); }
        /**
         * Stored as Boolean objects; CSHelper sends them as "true" or "false" through
         * String.valueOf.
         */
        public Builder isOversea(boolean v) { return put("isOversea", v); }
        public Builder isShowHotQuestion(boolean v) { return put("isShowHotQuestion", v); }

        public Builder serviceCustomDomain(String v) {
            serviceCustomDomain = v == null ? "" : v;
            return this;
        }

        /** Becomes the config the next page opens with. */
        public CSConfig build() {
            // The copy keeps later puts on this builder out of the built config; each build
            // replaces the previous instance.
            instance = new CSConfig(new LinkedHashMap<>(values), serviceCustomDomain);
            return instance;
        }
    }
}
