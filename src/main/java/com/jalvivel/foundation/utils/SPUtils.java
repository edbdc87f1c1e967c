package com.jalvivel.foundation.utils;

import android.content.Context;

/** Removes keys from the SDK's settings file (the one SpUtil writes). */
public class SPUtils {
    public static void remove(String spName, Context context, String key) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(SpUtil.SP_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
