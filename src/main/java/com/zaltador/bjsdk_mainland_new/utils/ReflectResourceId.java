/*
 * Looks up resource ids by name through Resources.getIdentifier in the context's own package. Each
 * public getter fixes the resource type for the shared get helper. Callers such as the login
 * page's constructor pass these ids straight on, so a misspelled name turns into id 0 rather than
 * an exception here.
 */
package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;

/** Resource ids by name in the app's package (0 when there is none). */
public class ReflectResourceId {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }
}
