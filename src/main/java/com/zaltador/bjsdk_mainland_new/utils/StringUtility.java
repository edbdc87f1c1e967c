package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;

public class StringUtility {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getString(Context context, String name) {
        return Utility.getString(name, context);
    }
}
