/*
 * Keeps app and device values in public static fields shared by the whole process, most with a
 * getter and a few with a setter. Strings start as "", so one read before it is set gives ""
 * rather than null, except floatMenuPreferences. Numbers start at zero, online at false, and
 * globalEnv at PRODUCE.
 */
package com.jalvivel.foundation.bean;

import com.jalvivel.foundation.config.EnvConstants;

import java.util.ArrayList;
import java.util.List;

/** Process-wide app and device data, filled by BJMGFSdk at init and read everywhere. */
public class AppInfoData {
    public static String appId = "";
    public static String appKey = "";
    public static String channel = "";
    public static String adCode = "";
    public static String productId = "";
    /** The SDK's version, sent with every request. */
    public static String version = "2.2.1";
    /**
     * Starts at 0 until it is set.
     */
    public static int screenOrientation;
    public static String gameVersion = "";
    public static String qqPayAppId = "";
    public static String oaId = "";
    public static String uuid = "";
    public static String mac = "";
    public static String uniqueId = "";
    public static String googleAdvertisingId = "";
    public static String packageAdPlatform = "";
    public static String appVersion = "";
    public static String manifestVersionName = "";
    /**
     * Null until setFloatMenuPreferences runs; it has no getter, so readers use the field
     * directly.
     */
    public static String[] floatMenuPreferences;
    public static String platformId = "";
    public static String appSecret = "";
    public static String clientOperator = "";
    public static String proAcquisitionDomain = "";
    /**
     * Starts as the production environment.
     */
    public static EnvConstants globalEnv = EnvConstants.PRODUCE;
    public static boolean online;
    public static String language = "";
    /**
     * Copies version once, when the class is initialised; assigning version later leaves
     * sdkVersion at "2.2.1".
     */
    public static String sdkVersion = version;
    /** The agreements the player is shown (user agreement, privacy policy ...). */
    public static List<Object> protocolList = new ArrayList<>();

    public static String getChannel() {
        return channel;
    }

    /**
     * Returns the list itself, so a change made through it is seen by every reader.
     */
    public static List<Object> getProtocolList() {
        return protocolList;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getVersion() {
        return version;
    }

    public static String getAdCode() {
        return adCode;
    }

    public static int getScreenOrientation() {
        return screenOrientation;
    }

    public static String getQqPayAppId() {
        return qqPayAppId;
    }

    /**
     * Stores the value as given; passing null makes getQqPayAppId return null instead of "".
     */
    public static void setQqPayAppId(String id) {
        qqPayAppId = id;
    }

    public static void setFloatMenuPreferences(String[] position) {
        floatMenuPreferences = position;
    }

    public static String getOaId() {
        return oaId;
    }

    /**
     * Stores the value as given; passing null makes getOaId return null instead of "".
     */
    public static void setOaId(String id) {
        oaId = id;
    }

    public static String getMac() {
        return mac;
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    public static String getPackageAdPlatform() {
        return packageAdPlatform;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getManifestVersionName() {
        return manifestVersionName;
    }
}
