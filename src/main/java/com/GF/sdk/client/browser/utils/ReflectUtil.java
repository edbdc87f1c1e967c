/*
 * Finds a color resource id by name in the app's package, or 0 when none exists.
 */
package com.gf.sdk.client.browser.utils;

import android.content.Context;

public class ReflectUtil {

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
