package com.zaltador.bjsdk_mainland_new.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.utils.AccountSDFileUtil;
import com.jalvivel.foundation.utils.AccountSharePUtils;
import com.jalvivel.foundation.utils.AccountUtil;

import java.util.Map;

/**
 * The copy of the device's account list (AccountUtil) on external storage, under the
 * AccountSDFileUtil key "accountList": uid to PassPort JSON.
 */
public class AccountSDUtil {
    private static final String KEY = "accountList";
    private static final AccountSDUtil instance = new AccountSDUtil();

    public static AccountSDUtil getInstance() {
        return instance;
    }

    private JSONObject sdAccounts(Context context) {
        String json = AccountSDFileUtil.getInstance().getSDKConfigForKey(context, KEY);
        return json == null || json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
    }

    /** Copies the app's list to external storage. */
    public void updateAccountList(Context context) {
        JSONObject accounts = new JSONObject();
        for (Map.Entry<String, ?> e : AccountSharePUtils.getAll(context, AccountUtil.ACCOUNT_SP).entrySet()) {
            accounts.put(e.getKey(), String.valueOf(e.getValue()));
        }
        AccountSDFileUtil.getInstance().forceSaveSDKConfigForKey(context, KEY, accounts.toJSONString());
    }

    public void tranSPToSD(Context context) {
        updateAccountList(context);
    }

    /** Takes the account out of the external copy only; null is ignored. */
    public void removeAccount(Context context, PassPort passPort) {
        if (passPort == null) {
            return;
        }
        JSONObject accounts = sdAccounts(context);
        accounts.remove(passPort.getUid());
        AccountSDFileUtil.getInstance().forceSaveSDKConfigForKey(context, KEY, accounts.toJSONString());
    }

    /** Brings the accounts of the external copy that the app does not hold into the app's list. */
    public void initAccountInfo(Activity activity) {
        for (Map.Entry<String, Object> e : sdAccounts(activity).entrySet()) {
            if (AccountUtil.getPassportByUid(activity, e.getKey()) == null) {
                AccountUtil.saveAccount(activity, e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }
}
