package com.zaltador.bjsdk_mainland_new.utils;

import android.content.Context;

import com.jalvivel.foundation.utils.ToastUtil;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;

import java.util.regex.Pattern;

public class StringUtility {
    /** A Chinese name of 2 to 10 characters. */
    public static final Pattern REALNAME_REG = Pattern.compile("^[\\u4e00-\\u9fa5]{2,10}$");
    /** A name of Chinese parts joined by "·" (up to 21 characters in all). */
    public static final Pattern REALNAME_REG2 = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)+$");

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

    /** The real-name form: a name and a valid 18-character ID; otherwise the page's toast says which is wrong. */
    public static boolean checkIDInfo(Context context, String name, String idCard) {
        if (isEmpty(name)) {
            ToastUtil.showMessage(context, getString(context, "bjmgf_sdk_auth_name_null"), true);
            return false;
        }
        if (isEmpty(idCard)) {
            ToastUtil.showMessage(context, getString(context, "bjmgf_sdk_auth_idcard_null"), true);
            return false;
        }
        if (!BJMGFSDKTools.getInstance().checkIdCardLegalAll(idCard)) {
            ToastUtil.showMessage(context, getString(context, "bjmgf_sdk_auth_idcard_invalid"), true);
            return false;
        }
        return true;
    }

    /** The older full-screen pages' name for the same check. */
    public static boolean checkIDInfoOld(Context context, String name, String idCard) {
        return checkIDInfo(context, name, idCard);
    }

    /** An email address: name@domain.tld. */
    public static boolean isEmail(String s) {
        return s != null && s.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** A new password was typed; otherwise the page's toast asks for one. */
    public static boolean checkPasswordValid(Context context, String pwd) {
        if (isEmpty(pwd)) {
            ToastUtil.showMessage(context, getString(context, "bjmgf_sdk_find_password_input_new"), true);
            return false;
        }
        return true;
    }

    /**
     * The index-th part of a recovery key: the server's keys are "id|masked phone or email", so
     * index 1 is where the code went ("" when the key has no such part).
     */
    public static String getMobileKey(String key, int index) {
        String[] parts = key == null ? new String[0] : key.split("\\|");
        return index < parts.length ? parts[index] : "";
    }
}
