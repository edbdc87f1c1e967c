package com.dratetor.sdkpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for runtime permissions from an activity and turns the result the activity
 * hands back (handleResult) into one call of its PermissionResultCallBack.
 */
public class EasyPermission {

    private final Activity activity;
    private final PermissionResultCallBack callBack;
    private String[] permissions = new String[0];
    private int requestCode;

    private EasyPermission(Activity activity, PermissionResultCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /** Null when the context is not an activity, which permissions cannot be asked from. */
    public static EasyPermission with(Context context, PermissionResultCallBack callBack) {
        return context instanceof Activity ? new EasyPermission((Activity) context, callBack) : null;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission code(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request() {
        requestPermissions(activity, permissions, requestCode);
    }

    /** Only the permissions not yet held are asked for; when all are held it succeeds at once. */
    public void requestPermissions(Context context, String[] permissions, int requestCode) {
        this.requestCode = requestCode;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onBasicPermissionSuccess();
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Results of other request codes are not this request's and are left alone. */
    public void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        boolean rational = false;
        boolean refused = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = true;
                rational |= activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (!refused && grantResults.length > 0) {
            callBack.onBasicPermissionSuccess();
        } else if (rational) {
            callBack.onBasicPermissionFailedNeedRational();
        } else {
            callBack.onBasicPermissionFailed();
        }
    }
}
