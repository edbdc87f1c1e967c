/*
 * Stand-in for androidx.core's ActivityCompat (androidx.core is not served by the reachable
 * registries): the members the SDK calls, answered by the platform's own Activity methods.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
