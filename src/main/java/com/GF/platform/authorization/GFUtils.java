/*
 * Static Android helpers: package lookup, own package name and dp-to-pixel conversion.
 */
package com.gf.platform.authorization;

import android.content.Context;
import android.content.pm.PackageManager;

public class GFUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10.3 dp at density 2.0 gives 20.6 + 0.5, cast to 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
