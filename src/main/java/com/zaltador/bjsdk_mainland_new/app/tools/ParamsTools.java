/*
 * Builds the base parameter map that every SDK request starts from: app identity, device model and
 * OS, and the login credentials when there are any. AccountModelImpl's post adds its own pairs on
 * top of this map, so a key it repeats replaces the value set here.
 */
package com.zaltador.bjsdk_mainland_new.app.tools;

import android.content.Context;
import android.os.Build;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;

import java.util.HashMap;
import java.util.Map;

/** The fields every request to the SDK's server carries. */
public class ParamsTools {
    private static final ParamsTools instance = new ParamsTools();

    public static ParamsTools getInstance() {
        return instance;
    }

    /** A new mutable map: app, device and, when logged in, account fields. */
    public Map<String, String> getFoundationParamsMap(Context context) {
        // A new map is built on each call, so callers can add to it without touching other
        // requests.
        Map<String, String> map = new HashMap<>();
        map.put("appId", AppInfoData.appId);
        map.put("productId", AppInfoData.productId);
        map.put("channel", AppInfoData.channel);
        map.put("adCode", AppInfoData.adCode);
        map.put("sdkVersion", AppInfoData.version);
        map.put("uuid", BJMGFSdk.getDefault().provideUuid(context));
        map.put("model", Build.MODEL);
        // There is no space between the prefix and the release; release 13 gives "Android13".
        map.put("os", "Android" + Build.VERSION.RELEASE);
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        // When no passport is present, the uid and token keys are left out entirely rather than
        // sent empty.
        if (passPort != null) {
            map.put("uid", passPort.getUid());
            map.put("token", passPort.getToken());
        }
        return map;
    }
}
