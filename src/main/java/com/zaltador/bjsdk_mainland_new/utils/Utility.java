package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A string resource by name, or "" when there is none. */
    public static String getString(String name, Context context) {
        int id = ReflectResourceId.getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
