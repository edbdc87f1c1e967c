/*
 * Shows short or long toasts, and skips a null context or an empty message.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /** isShort picks Toast.LENGTH_SHORT, else LENGTH_LONG; an empty message shows nothing. */
    public static void showMessage(Context context, String msg, boolean isShort) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, int resId, boolean isShort) {
        // The resource's text goes through the check above, so an empty string resource shows
        // nothing.
        showMessage(context, context.getString(resId), isShort);
    }
}
