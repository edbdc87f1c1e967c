/*
 * Shared helpers for the picker: a cache directory for saved images, string resource lookup, and
 * the read-permission flow. The permission name depends on both the device API level and the app's
 * target SDK. hasReadPermission sorts the state into three codes, helped by a SharedPreferences
 * flag that stays true until markHasGrantPermission clears it. showDescTipsDialog clears that flag
 * right before the system request, and showGoSettingDialog either reports a problem or opens the
 * app's settings screen.
 */
package com.jalvivel.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.jalvivel.multiple_images_selector.ImagesSelectorActivity;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

import java.io.File;

public class Util {

    /**
     * Preferences file and key for the first-request flag, read by isFirstGrantPermission and
     * cleared by markHasGrantPermission.
     */
    public final static String SP_FILE_NAME = "image_picker";
    public final static String SP_FIRST_PERMISSION_KEY = "first_permission";
    public static final int TIRAMISU = 33;

    /**
     * Result codes of hasReadPermission.
     */
    public static final int HAS_READ = 0;
    public static final int NO_READ_WITHOUR_TIPS = 1;
    public static final int NO_READ_WITH_TIPS = 2;
    /**
     * Returns the device's platform API level, not the manifest targetSdkVersion that
     * getReadPermission reads.
     */
    public static int getTargetSdkVersion() {
        return Build.VERSION.SDK_INT;
    }



    public static String getSavedImagePath(Context context) {
        // App-specific external cache; mkdirs does nothing when the directory already exists.
        File file = context.getExternalCacheDir();
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static int getStringId(Context context, String resName) {
        // getIdentifier returns 0 when no string resource of that name exists.
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    public static boolean isFirstGrantPermission(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a missing key counts as the first request.
        return sp.getBoolean(SP_FIRST_PERMISSION_KEY, true);
    }

    public static void markHasGrantPermission(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_FIRST_PERMISSION_KEY, false);
        editor.apply();
    }

    /**
     * Example: denied before any request gives rationale false and flag true, so
     * NO_READ_WITHOUR_TIPS; after the flag is cleared and the system stops asking, both are false,
     * so NO_READ_WITH_TIPS.
     */
    public static int hasReadPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, getReadPermission(activity)) == PackageManager.PERMISSION_GRANTED) {
            return HAS_READ;
        }
        // Denied; tips are needed only when the system will no longer ask and it is not the first request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, getReadPermission(activity))
                || isFirstGrantPermission(activity)) {
            return NO_READ_WITHOUR_TIPS;
        }
        return NO_READ_WITH_TIPS;
    }

    public static void showDescTipsDialog(final Activity activity, String pickerType) {

        TipsDialogUtil.getInstance().clearConfig();
        TipsDialogUtil.getInstance().showBaseDialog(activity,
                LanguageUtils.getString(activity,  "image_wran_title"),
                LanguageUtils.getString(activity, "photo".equals(pickerType) ? "image_grant_storage_permission" : "imagevideo_grant_storage_permission"),
                LanguageUtils.getString(activity, "image_tip_ok"),
                "", "",
                false);
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {
            }

            @Override
            public void negativeChoice() {
                // The flag is cleared before requesting, so a later permanent denial is reported
                // as NO_READ_WITH_TIPS.
                markHasGrantPermission(activity);
                // 666 is the request code handed back to the activity's permission result
                // callback.
                ActivityCompat.requestPermissions(activity, new String[]{getReadPermission(activity)}, 666);
            }
        });

    }

    public static void showGoSettingDialog(final Activity activity, final ResultCollector resultCollector) {
        TipsDialogUtil.getInstance().showBaseDialog(activity,
                LanguageUtils.getString(activity, "image_wran_title"),
                LanguageUtils.getString(activity, "image_go_app_setting_tips"),
                LanguageUtils.getString(activity, "image_tip_ok"),
                LanguageUtils.getString(activity, "image_tip_cancel"),
                "",
                false);

        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {
                // A null collector is allowed; the code "1002" goes to notifyProblem with the
                // exception.
                if (resultCollector != null) {
                    resultCollector.notifyProblem("1002", new Exception("Please grant permission"));
                }
                // Only an ImagesSelectorActivity host is closed; other hosts stay open.
                if (activity instanceof ImagesSelectorActivity) {
                    activity.finish();
                }
            }

            @Override
            public void negativeChoice() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package-scheme Uri targets this app's own details page; 696 is the request
                // code returned to onActivityResult.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 696);
            }
        });
    }


    public static final String READ_MEDIA_IMAGES = "";

    public static String getReadPermission(Context context) {
        // Both checks must pass: a device on API 34 running an app that targets 31 still gets
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= TIRAMISU && context.getApplicationInfo().targetSdkVersion >= TIRAMISU) {
            return android.Manifest.permission.READ_MEDIA_IMAGES;
        }
        return android.Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
