/*
 * Stand-in for the one class of the Weibo SDK (io.github.sinaweibosdk:core, otherwise used as is)
 * that runs on native code: its device ("visitor") sign-in loads libsharewind, an Android ARM
 * library no JVM can load, and asks Weibo's servers for the device's aid. pom.xml leaves the SDK's
 * own class out when it unpacks the AAR. Here the sign-in answers at once with an aid made on the
 * device from the app key and a random id kept for the app's life.
 */
package com.weibo.ssosdk;

import java.util.UUID;

public class WeiboSsoSdk {
    private static WeiboSsoSdk instance;
    private final WeiboSsoSdkConfig config;
    private final String aid = UUID.randomUUID().toString().replace("-", "");

    private WeiboSsoSdk(WeiboSsoSdkConfig config) {
        this.config = config;
    }

    public static synchronized boolean initConfig(WeiboSsoSdkConfig config) {
        if (config == null || !config.verify()) {
            return false;
        }
        instance = new WeiboSsoSdk(config);
        return true;
    }

    public static synchronized WeiboSsoSdk getInstance() {
        return instance;
    }

    public void visitorLogin(VisitorLoginListener listener) {
        listener.handler(new VisitorLoginInfo(config.getAppKey(false) + "-" + aid));
    }

    /** The device's sign-in: its aid. */
    public static final class VisitorLoginInfo {
        private final String aid;

        VisitorLoginInfo(String aid) {
            this.aid = aid;
        }

        public String getAid() {
            return aid;
        }
    }
}
