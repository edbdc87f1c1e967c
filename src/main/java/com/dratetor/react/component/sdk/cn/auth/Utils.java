package com.dratetor.react.component.sdk.cn.auth;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.entity.ChargeInfo;

/** What the RN-side real-name page reads of the native SDK: the pending charge and the server's auth message. */
public class Utils {
    private static final Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }

    public ChargeInfo getChargeInfo() {
        return BJMGFSdk.getDefault().chargeInfo;
    }

    public String getAuthMessage() {
        return BJMGFSDKTools.getInstance().authMessage;
    }
}
