/*
 * Sends the push module's debug and info messages to Android's log under one fixed tag.
 */
package com.wysd.push.util;

import android.util.Log;

/** The push module's log. */
public class PushLog {
    private static final String TAG = "PushLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
