/*
 * Asks Android for runtime permissions for whichever activity was last passed to getHelper, and
 * reports each outcome to one stored IPermissionCallback. Callers get the shared instance from
 * getHelper, then call a requestPermission overload. Requests go through ActivityCompat, except
 * single requests on Xiaomi devices, which go through Nammu. Results arrive only when the host
 * activity forwards its own onRequestPermissionsResult here, which then calls permissionSuccess or
 * permissionDeny for each permission. The activity, callback and permission list are static, so a
 * later getHelper or request replaces them for every caller.
 */
package com.zaltador.bjsdk_mainland_new.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaltador.bjsdk_mainland_new.widget.dialog.ExitDialog;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * 用于运行时权限申请
 *
 */
public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * Both request codes are 444, and onRequestPermissionsResult never reads the code, so single
     * and multi results are handled alike.
     */
    public static final int CODE_DEFAULT_PERMISSION = 444;//请求码
    public static final int CODE_MULTI_PERMISSION = 444;//权限请求码

    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";

    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_ACCESS_COARSE_LOCATION =
            "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_ACCESS_FINE_LOCATION =
            "android.permission.ACCESS_FINE_LOCATION";

    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
    public static final String PERMISSION_RECEIVE_SMS = "android.permission.RECEIVE_SMS";

    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Starting list only: both requestPermission(IPermissionCallback) and the array overload
     * overwrite it, so it holds whatever array was requested last, or the manifest list.
     */
    public static String[] requestPermissions = {PERMISSION_RECORD_AUDIO,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_CAMERA,
            PERMISSION_SEND_SMS,
            PERMISSION_RECEIVE_SMS,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE
    };//manifest中请求的权限

    /**
     * Static, so every getHelper call replaces it; checks, dialogs and settings intents all use
     * the activity set last.
     */
    private static Activity mActivity;
    /**
     * Only one callback is kept, so a new request made before an earlier result arrives sends that
     * earlier result to the new callback.
     */
    private static IPermissionCallback callback;
    private AlertDialog.Builder mAlertDialogBuilder;
    /**
     * When true, a multi request whose denied permissions all have a rationale asks the system for
     * nothing.
     */
    public boolean isShow = false;

    private ExitDialog callPermissionDialog = null;


    /**
     * Holder class: the JVM creates the single PermissionHelper lazily on first access, and class
     * initialization guarantees it is created once.
     */
    private static class Helper{
        private static PermissionHelper helper = new PermissionHelper();

    }

    private PermissionHelper(){

    }

    public static PermissionHelper getHelper(Activity activity){
        mActivity = activity;
        return Helper.helper;
    }

    /**
     * 是否显示提示对话框
     * @param show
     */
    public void setShowTipDialog(boolean show){
        isShow = show;
        if(isShow){
            // The builder captures the activity current at this call, so getHelper must come
            // first.
            mAlertDialogBuilder = new AlertDialog.Builder(mActivity);
        }
    }

    /**
     * 默认请求权限
     *
     * @param callback
     */
    public void requestPermission(IPermissionCallback callback) {
        this.callback = callback;
        // getPermissions returns every permission declared in the manifest, or null; on null the
        // array overload below throws UnsupportedOperationException.
        requestPermissions = getPermissions();
        requestPermission(requestPermissions, callback);
    }

    /**
     * 权限请求
     *
     * @param permissionStr 权限名
     * @param callback      请求结果回调
     */
    public void requestPermission(final String permissionStr, final IPermissionCallback callback) {
        if (mActivity == null || permissionStr == null || callback == null) {
            throw new UnsupportedOperationException("your param not allow 'null' activity or permissionStr or callback");
        }
        this.callback = callback;
        // Compared exactly, so only the value "Xiaomi" takes the first branch; any other
        // manufacturer takes the default one.
        String manufacturer = Build.MANUFACTURER;
        switch (manufacturer) {
            case "Xiaomi":
                // On refusal this branch never calls permissionDeny; it opens the app's settings
                // page instead, so the callback hears nothing.
                Nammu.askForPermission(mActivity, permissionStr, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        callback.permissionSuccess(permissionStr);
                    }

                    @Override
                    public void permissionRefused() {


                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI names this app, so the settings screen opens its
                        // detail page.
                        Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                        intent.setData(uri);
                        mActivity.startActivity(intent);
                    }
                });
                break;
            default:
                // Already granted reports success at once. Otherwise the system is asked.
                if (!PermissionUtils.hasSelfPermissions(mActivity, permissionStr)) {
                    try {
                        // The result reaches the activity, which passes it on to
                        // onRequestPermissionsResult here for the callback to run.
                        ActivityCompat.requestPermissions(mActivity, new String[]{permissionStr}, CODE_DEFAULT_PERMISSION);

                    } catch (Exception e) {
                        Log.e(TAG, "request permissions");
                    }

                } else {
                    callback.permissionSuccess(permissionStr);
                }
                break;
        }
    }

    /**
     * 申请多个权限
     *
     * @param permissions
     * @param callback
     */
    public void requestPermission(final String[] permissions, final IPermissionCallback callback) {
        if (mActivity == null || permissions == null || callback == null || permissions.length <= 0) {
            throw new UnsupportedOperationException("your param not allow 'null' activity or permissionStr or callback");
        }
        // Stored in the static list because getNoGrantedPermission reads that field, not a
        // parameter.
        this.requestPermissions = permissions;
        this.callback = callback;

        // Denied permissions with no rationale to show, such as ones never asked for.
        List<String> permissionsList = getNoGrantedPermission(false);

        // Every denied permission.
        List<String> shouldRationalePermissionsList = getNoGrantedPermission(true);

        // Null means a permission check threw; a toast was already shown, and nothing is requested
        // or reported.
        if (permissionsList == null || shouldRationalePermissionsList == null) {
            return; //如果有空的话，说明没有申请成功，申请失败会有提示
        }

        // If nothing is denied, nothing is requested, so the callback is not called for
        // permissions already granted.
        if (shouldRationalePermissionsList.size() > 0) {
            Log.d(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());

            // Example: RECORD_AUDIO and CAMERA are denied, and CAMERA was refused before, so it
            // has a rationale. Then permissionsList is [RECORD_AUDIO], the rationale list is
            // [RECORD_AUDIO, CAMERA], and only RECORD_AUDIO is requested here.
            if (permissionsList.size() > 0) {
                ActivityCompat.requestPermissions(mActivity, permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);

            } else if (shouldRationalePermissionsList.size() > 0) {
                // Every denied permission has a rationale here; they are requested only while the
                // tip dialog is off.
                if (!isShow) {
                    ActivityCompat.requestPermissions(mActivity, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), CODE_MULTI_PERMISSION);

                }
            } else {
                ActivityCompat.requestPermissions(mActivity, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), CODE_MULTI_PERMISSION);
            }
        }

    }

    /**
     * 获取权限集合
     *
     * @return 未获得的权限集合
     */
    private ArrayList<String> getNoGrantedPermission(boolean isRational) {
        // Denied permissions, in the order of requestPermissions: all of them when isRational is
        // true, else those the system shows no rationale for (as on a first request); a throwing
        // check returns null at once.
        ArrayList<String> permissions = new ArrayList<String>();
        for (String requestPermission : requestPermissions) {
            // Starts as granted, but a throwing check returns before this value is used.
            int checkPermission = PackageManager.PERMISSION_GRANTED;
            try {
                checkPermission = ContextCompat.checkSelfPermission(mActivity, requestPermission);
            } catch (RuntimeException e) {
                Toast.makeText(mActivity, "please open those permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return null;
            }

            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Deny permission = " + requestPermission);
                // Example: with isRational false, a denied CAMERA whose rationale shows is left
                // out; with isRational true it is added.
                if (isRational || !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, requestPermission)) {
                    permissions.add(requestPermission);
                }
            } else {
                Log.d(TAG, requestPermission + " was granted!");
            }
        }
        return permissions;
    }

    /**
     * 权限结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限名
     * @param grantResults 权限结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Entries match by index, so permissions[i] got grantResults[i]; an empty result array
        // fires no callback.
        if (grantResults.length > 0) {
            // One callback call per permission, so a multi request reports each permission
            // separately rather than once for the set.
            for(int i = 0,len = grantResults.length;i<len;i++){
                Log.i("hy",permissions[i]);

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.permissionSuccess(permissions[i]);
                } else {
                    callback.permissionDeny(permissions[i]);
                }
            }

        }
    }

    /**
     * 获取应用中所有的Permission
     */
    private String[] getPermissions() {
        // Reads the permissions this app declares in its manifest, logging each one under the tag
        // "hy".
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mActivity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissionStrings = pi.requestedPermissions;
            if(permissionStrings != null){
                for(String str : permissionStrings){
                    Log.i("hy",str);
                }
                return permissionStrings;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the package is not found or declares no permissions.
        return null;
    }


    private void showMessageOKCancel(String message, View.OnClickListener okListener) {
        // Kept in a field so the OK listener passed in can dismiss this same dialog.
        callPermissionDialog = new ExitDialog(mActivity);
        // Title and button texts are looked up by key through Utility.getString with the current
        // activity.
        callPermissionDialog.setTitle(Utility.getString("bjmgf_sdk_dock_pay_center_dialog_title_str",mActivity));
        callPermissionDialog.setMessage(message);
        callPermissionDialog.setPositiveButton(Utility.getString("bjmgf_sdk_dock_dialog_btn_ok_str",mActivity), okListener);
        // Cancel only dismisses; it reports nothing to the callback.
        callPermissionDialog.setNegativeButton(Utility.getString("bjmgf_sdk_dock_dialog_btn_cancel_str",mActivity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPermissionDialog.dismiss();
            }
        });
        callPermissionDialog.show();
    }

    /**
     * 假如用户对权限设置禁止，跳转到权限设置页面
     */
    public void openSettingActivity(String tip){
        // tip is the dialog message; OK opens this app's settings page and then closes the dialog.
        showMessageOKCancel(tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = null;

                Log.d(TAG, "getPackageName(): " + mActivity.getPackageName());

                // Builds the same "package:" URI for this app as the Xiaomi branch does.
                uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                mActivity.startActivity(intent);
                // The check covers the case where no dialog was ever created in the field.
                if(callPermissionDialog != null){
                    callPermissionDialog.dismiss();
                }
            }
        });
    }
}
