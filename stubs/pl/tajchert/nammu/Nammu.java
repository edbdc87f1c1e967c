/*
 * Stand-in for the Nammu permission library (not served by the reachable registries): asks the
 * platform for one permission and answers the callback at once when it is already granted or
 * refused for good; otherwise the activity's result is to be handed to onRequestPermissionsResult.
 */
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Nammu {
    private static final int REQUEST_CODE = 4410;
    private static PermissionCallback pending;

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        pending = callback;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
