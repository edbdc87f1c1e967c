package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;

import com.jalvivel.foundation.utils.ToastUtil;

public class StringUtility {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getString(Context context, String name) {
        return Utility.getString(name, context);
    }

    /** A mainland mobile number: 11 digits starting with 1; otherwise the page's toast says why. */
    public static boolean checkPhoneNumberFormat(Context context, String phone) {
        if (isEmpty(phone)) {
            ToastUtil.showMessage(context, getString(context, "bjmgf_sdk_phone_number_null"), true);
            return false;
        }
        if (!phone.trim().matches("1\\d{10}")) {
            ToastUtil.showMessage(context, getString(context, "bjmgf_sdk_phone_number_format_error"), true);
            return false;
        }
        return true;
    }
}
