/*
 * Static helpers that read this app's system notification switch and open the system settings
 * pages where the user can change it.
 */
package com.wysd.push.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PushTools {

    /** Request code of the notification settings page; its result re-reads the switch. */
    public static final int REQUEST_NOTIFICATION_SETTING = 960;

    /** The system notification switch of this app. */
    public static boolean notificationEnabled(Context context) {
        // Reads the switch from NotificationManager, which is taken from the given context.
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public static void openApplicationSetting(Activity activity) {
        // Opens the system's app details page for this package, found by the "package" scheme with
        // the package name.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openApplicationNotificationSetting(Activity activity) {
        // EXTRA_APP_PACKAGE picks which app's notification page opens; the result returns to the
        // activity's onActivityResult under request code 960.
        activity.startActivityForResult(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()), REQUEST_NOTIFICATION_SETTING);
    }
}
