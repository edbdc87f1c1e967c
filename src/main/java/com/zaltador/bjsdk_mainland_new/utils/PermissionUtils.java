package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /** True when every one of the permissions is granted to this app. */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
