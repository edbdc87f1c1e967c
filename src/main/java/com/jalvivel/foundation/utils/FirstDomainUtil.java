package com.jalvivel.foundation.utils;

import android.content.Context;

import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.tools.BaseSdkTools;

/**
 * The domain the SDK starts from, before the init config names the others: the string setting
 * bjmgf_sdk_first_domain, with the scheme that BaseSdkTools.setNetWorkProxyEnv chose.
 */
public class FirstDomainUtil {
    private static final FirstDomainUtil instance = new FirstDomainUtil();

    public static FirstDomainUtil getInstance() {
        return instance;
    }

    public String getFirstDomain(Context context) {
        return withScheme(Utility.getString("bjmgf_sdk_first_domain", context));
    }

    /** No further domain is waiting to be tried once init has stored its config. */
    public boolean isCollocationUrlsQueueEmpty() {
        return true;
    }

    static String withScheme(String domain) {
        if (BaseSdkTools.getNetWorkProxyEnv() == NetWorkEnvConstants.HTTPS && domain.startsWith("http://")) {
            return "https://" + domain.substring("http://".length());
        }
        return domain;
    }
}
