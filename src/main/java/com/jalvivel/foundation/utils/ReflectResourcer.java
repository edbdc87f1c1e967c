/*
 * Looks up resource ids by name at run time with getIdentifier in the app's package; a name with
 * no resource of that type gives 0.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;

/** Resource ids by name in the app's package. */
public class ReflectResourcer {
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
