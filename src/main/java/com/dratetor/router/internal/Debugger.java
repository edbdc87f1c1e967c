package com.dratetor.router.internal;

import android.util.Log;

/** The SDK's log. */
public class Debugger {
    private static final String TAG = "ProxySDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg, String tag) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg, String tag) {
        Log.d(tag, msg);
    }
}
