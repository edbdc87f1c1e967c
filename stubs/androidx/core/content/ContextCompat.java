/*
 * Stand-in for androidx.core's ContextCompat (androidx.core is not served by the reachable
 * registries): the members the SDK calls, answered by the platform's own Context methods.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
