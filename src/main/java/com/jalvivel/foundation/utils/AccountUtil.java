/*
 * Stores and reads accounts in one preferences file, keyed by uid with the PassPort JSON as value.
 * Saving an existing uid overwrites it. Every write uses apply, so it reaches disk asynchronously
 * while reads see it at once.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.PassPort;

import java.util.Map;

/** The accounts logged in on this device: one PassPort JSON per uid in BJMGF_NEW_SDK_USER. */
public class AccountUtil {
    public static final String ACCOUNT_SP = "BJMGF_NEW_SDK_USER";

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(ACCOUNT_SP, Context.MODE_PRIVATE);
    }

    public static void saveAccount(Context context, String uid, String passPortJson) {
        sp(context).edit().putString(uid, passPortJson).apply();
    }

    /**
     * All entries go through one editor and one apply, so they are stored together.
     */
    public static void saveAccounts(Context context, Map<String, String> accounts) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (Map.Entry<String, String> e : accounts.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }

    public static void remove(Context context, String uid) {
        sp(context).edit().remove(uid).apply();
    }

    public static PassPort getPassportByUid(Context context, String uid) {
        // An unknown uid yields null without any parsing.
        String json = sp(context).getString(uid, null);
        return json == null ? null : JSON.parseObject(json, PassPort.class);
    }
}
