/*
 * Reads every setting from the init config JSON stored in SpUtil and parses it again on each call,
 * so a new saveInitConfig takes effect at the next read. Domain getters go through domain(), which
 * falls back to the first domain and adjusts the scheme. The other getters return the raw value,
 * or a fixed default when no config is stored or it lacks the key.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Domains and switches from the init config that the server sends (stored under SDK_INIT_CONFIG);
 * a domain the config does not name is the first domain.
 */
public class BaseDomainUtility {
    public static final String SDK_INIT_CONFIG = "SDK_INIT_CONFIG";
    private static final BaseDomainUtility instance = new BaseDomainUtility();

    public static BaseDomainUtility getInstance() {
        return instance;
    }

    /**
     * Replaces the whole stored config, so keys missing from the new JSON read as their defaults
     * afterwards.
     */
    public void saveInitConfig(Context context, String configJson) {
        SpUtil.setStringValue(context, SDK_INIT_CONFIG, configJson);
    }

    private String get(Context context, String key, String def) {
        String config = SpUtil.getStringValue(context, SDK_INIT_CONFIG, "");
        if (!TextUtils.isEmpty(config)) {
            // A key present with a JSON null value also gives null here, so it falls back just
            // like a missing key.
            String value = JSONObject.parseObject(config).getString(key);
            if (value != null) {
                return value;
            }
        }
        return def;
    }

    private String domain(Context context, String key) {
        return FirstDomainUtil.withScheme(get(context, key, FirstDomainUtil.getInstance().getFirstDomain(context)));
    }

    public String getServiceSDKDomain(Context context) {
        return domain(context, "serviceSDKDomain");
    }

    public String getBenefitDomain(Context context) {
        return domain(context, "benefitDomain");
    }

    public String getAdProductUrl(Context context) {
        return domain(context, "adProductUrl");
    }

    public String getCustomUrl(Context context) {
        return domain(context, "customUrl");
    }

    /** The account's web pages (member page: type 1). */
    public String getIdentityUrl(Context context) {
        return domain(context, "identityUrl");
    }

    public String getHwyAppUrl(Context context) {
        return domain(context, "hwyAppUrl");
    }

    /** Where game-login records go. */
    public String getLogDomain(Context context) {
        return domain(context, "logDomain");
    }

    /** The game ids (comma-separated) that have welfare. */
    public String getBenefitGameIds(Context context) {
        return get(context, "benefitGameIds", "");
    }

    /**
     * Non-domain values such as this id get no scheme rewrite and read as "" when unset.
     */
    public String getAdProductId(Context context) {
        return get(context, "adProductId", "");
    }

    /**
     * These two default to "1" when unset. oneKeyShowFlag, registerAgreePro, hotQuestionType,
     * reportErrorIdentity, showAntiAlert and realShowGrid default to "0". realLocalCheck defaults
     * to "1".
     */
    public String getIfShowTryUserInHome(Context context) {
        return get(context, "ifShowTryUserInHome", "1");
    }

    public String getIfShowAppLoginInHome(Context context) {
        return get(context, "ifShowAppLoginInHome", "1");
    }

    public String getOneKeyShowFlag(Context context) {
        return get(context, "oneKeyShowFlag", "0");
    }

    public String getRegisterAgreePro(Context context) {
        return get(context, "registerAgreePro", "0");
    }

    public String getWechatH5PayReferer(Context context) {
        return domain(context, "wechatH5PayReferer");
    }

    public String getFAQVersion(Context context) {
        return get(context, "faqVersion", "");
    }

    public String getFAQDomain(Context context) {
        return domain(context, "faqDomain");
    }

    public String getCustomeServiceDomain(Context context) {
        return domain(context, "customServiceDomain");
    }

    public String getHotQuestionType(Context context) {
        return get(context, "hotQuestionType", "0");
    }

    public String getQueryRoleUrlMainland(Context context) {
        return domain(context, "queryRoleUrl");
    }

    public String getAccountAndPasswordRule(Context context) {
        return get(context, "accountAndPasswordRule", "");
    }

    public String getRealLocalCheck(Context context) {
        return get(context, "realLocalCheck", "1");
    }

    public String getReportErrorIdentity(Context context) {
        return get(context, "reportErrorIdentity", "0");
    }

    public String getShowAntiAlert(Context context) {
        return get(context, "showAntiAlert", "0");
    }

    public String getRealShowGrid(Context context) {
        return get(context, "realShowGrid", "0");
    }

    public String getMemberPortrait(Context context) {
        return get(context, "memberPortrait", "");
    }

    /** The real-name rules (a RuleBeanForAuth JSON) the init config carries. */
    public String getRuleBeanForAuth(Context context) {
        return get(context, "ruleBeanForAuth", "");
    }
}
