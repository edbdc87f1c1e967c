package com.jalvivel.foundation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The SDK's settings copied to external storage (a JSON file), so that they outlive the app's
 * own data; each key mirrors the SpUtil value of the same name.
 */
public class AccountSDFileUtil {
    private static final AccountSDFileUtil instance = new AccountSDFileUtil();

    public static AccountSDFileUtil getInstance() {
        return instance;
    }

    private File file(Context context) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir == null ? context.getFilesDir() : dir, "bjmgf_sdk_config.json");
    }

    private synchronized JSONObject read(Context context) {
        try {
            File f = file(context);
            return f.exists() ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getSDKConfigForKey(Context context, String key) {
        return read(context).getString(key);
    }

    public synchronized void forceSaveSDKConfigForKey(Context context, String key, String value) {
        JSONObject config = read(context);
        config.put(key, value);
        try {
            Files.write(file(context).toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The key's value from external storage, else from SpUtil (then copied out); "" when neither has it. */
    public String dealSDKInfo(Context context, String key) {
        String sd = getSDKConfigForKey(context, key);
        if (!TextUtils.isEmpty(sd)) {
            return sd;
        }
        String sp = SpUtil.getStringValue(context, key, "");
        if (!TextUtils.isEmpty(sp)) {
            forceSaveSDKConfigForKey(context, key, sp);
        }
        return sp;
    }

    /** Makes both copies agree: the external copy wins when it has a value, else the SP value is copied out. */
    public void compareSPAndSD(Context context, String key, String spValue) {
        String sd = getSDKConfigForKey(context, key);
        if (!TextUtils.isEmpty(sd)) {
            if (!sd.equals(spValue)) {
                SpUtil.setStringValue(context, key, sd);
            }
        } else if (!TextUtils.isEmpty(spValue)) {
            forceSaveSDKConfigForKey(context, key, spValue);
        }
    }
}
