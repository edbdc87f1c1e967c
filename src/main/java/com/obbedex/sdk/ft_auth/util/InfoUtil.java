package com.obbedex.sdk.ft_auth.util;

import com.obbedex.sdk.ft_auth.bean.RuleBeanForAuth;

/** Holds the server's current auth rules. */
public class InfoUtil {
    private static final InfoUtil instance = new InfoUtil();
    private RuleBeanForAuth currentRule;
    /** The account has just registered (set by the registration pages). */
    public boolean isFirstIn;

    public static InfoUtil getInstance() {
        return instance;
    }

    /** True when a rule is present (its callers read the rule only then). */
    public static boolean isCurrentRulePresent(RuleBeanForAuth rule) {
        return rule != null;
    }

    public RuleBeanForAuth getCurrentRule() {
        return currentRule;
    }

    public void setCurrentRule(RuleBeanForAuth rule) {
        currentRule = rule;
    }

    /**
     * 1 when the real-name prompt is due for a login at loginTime (ms): the rule's hours have
     * passed since then, or it names none; else 0.
     */
    public int getIsLoginShowAuth(String loginTime) {
        String hours = currentRule == null ? null : currentRule.getLoginShowAuthHours();
        if (hours == null || hours.trim().isEmpty()) {
            return 1;
        }
        try {
            long due = Long.parseLong(loginTime) + Long.parseLong(hours.trim()) * 3600_000L;
            return System.currentTimeMillis() >= due ? 1 : 0;
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
