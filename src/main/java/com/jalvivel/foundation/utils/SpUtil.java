/*
 * Reads and writes strings and booleans in one private preferences file. A missing key returns the
 * caller's default. Writes use apply, so they reach disk asynchronously but reads see them at
 * once.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own settings file. */
public class SpUtil {
    public static final String SP_NAME = "BJMGF_SDK_SP";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored as another type throws ClassCastException, so each key must
     * keep one type.
     */
    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
