/*
 * One shared instance writes each reported exception, with its stack trace, to the error log under
 * tag HWYBrowser.
 */
package com.gf.sdk.client.utils.exception;

import android.util.Log;

/** Reports the browser's failures to the log. */
public class UploadLogger {
    private static final UploadLogger INSTANCE = new UploadLogger();

    public static UploadLogger getInstance() {
        return INSTANCE;
    }

    public void upload(Exception e) {
        Log.e("HWYBrowser", "data station failed", e);
    }
}
