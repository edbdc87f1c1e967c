/* Stand-in for the Douyin OpenSDK (not served by the reachable registries): the app's answer, carried
 * in the extras of the intent that starts the caller's entry activity. */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String TYPE = "_douyin_params_type";
    public static final String ERROR_CODE = "_douyin_params_error_code";
    public static final String ERROR_MSG = "_douyin_params_error_msg";
    public static final String EXTRAS = "_douyin_params_extras";
    public static final int ERROR_OK = 0;
    public static final int ERROR_COMMON = -1;
    public static final int ERROR_CANCEL = -2;
    public static final int ERROR_NOT_INSTALLED = -6;

    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == ERROR_OK;
    }

    public boolean isCancel() {
        return errorCode == ERROR_CANCEL;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(TYPE, getType());
        bundle.putInt(ERROR_CODE, errorCode);
        bundle.putString(ERROR_MSG, errorMsg);
        bundle.putBundle(EXTRAS, extras);
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(ERROR_CODE);
        errorMsg = bundle.getString(ERROR_MSG);
        extras = bundle.getBundle(EXTRAS);
    }
}
