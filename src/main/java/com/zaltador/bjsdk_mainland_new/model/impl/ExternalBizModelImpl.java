/*
 * Reports the current game login to a fixed logging endpoint. notifyGameLoginToHelper gathers
 * device, app, passport and role details from shared SDK singletons into a form map. It then POSTs
 * that map and forwards the result to the listener, tagged with 73 and the URL. The role fields
 * depend on current game info having been set elsewhere first; when it is null, those fields are
 * sent as empty strings rather than left out.
 */
package com.zaltador.bjsdk_mainland_new.model.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.IExternalBizModel;
import com.zaltador.collect.info.impl.GameLoginInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ExternalBizModelImpl implements IExternalBizModel{
    private final String TAG = ExternalBizModelImpl.class.getCanonicalName();

    @Override
    public void notifyGameLoginToHelper(Context context, BaseResultCallbackListener listener) {
        // Every value is a String, and each key is always present, so missing data goes out as ""
        // instead of dropping the key.
        Map<String, String> paramsMap = new HashMap();
        GameLoginInfo gameLoginInfo = BJMGFSDKTools.getInstance().getCurrentGameInfo();
        //手机mac地址
        paramsMap.put("m", BJMGFSDKTools.getInstance().getBJMGFMac(context));
        // 游戏appid
        paramsMap.put("a", AppInfoData.appId);
        //游戏服务器ID
        paramsMap.put("s", gameLoginInfo != null ? gameLoginInfo.getServerId(): "");
        //通行证数字ID
        paramsMap.put("p", BaseSdkTools.getInstance().getCurrentPassPort() != null ? BaseSdkTools.getInstance().getCurrentPassPort().getUid() : "");
        //游戏角色ID
        paramsMap.put("r", gameLoginInfo != null ? gameLoginInfo.getRoleId() : "");
        // 游戏推广员
        paramsMap.put("si", AppInfoData.getAdCode());
        //固定传27
        paramsMap.put("lt", "27");
        // 游戏角色名称
        paramsMap.put("rn", gameLoginInfo != null ? gameLoginInfo.getRoleName() : "");
        // 游戏角色等级
        paramsMap.put("rl", gameLoginInfo != null ? gameLoginInfo.getRoleLevel() : "");
        // 固定传1
        paramsMap.put("e5", "1");
        String url = BaseDomainUtility.getInstance().getLogDomain(context) + "/api/v1/log/gl.json";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url,
                    paramsMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // When a response exists, its status code, as a string, is the error
                            // code passed on.
                            listener.onError(call, String.valueOf(response.code()), e,
                                    73, url);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A failure without a response is reported with the fixed code "001".
                            listener.onError(call, "001", e,
                                    73, url);
                        }

                        @Override
                        public void onResponse(String s) {
                            // The raw response body is handed over unparsed, and any
                            // interpretation is left to the listener.
                            listener.onSuccess(s, 73, url);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
            // Unlike the other methods in this package, a synchronous failure in execute is still
            // reported, with code "101" and a null Call. So the listener hears back even when
            // execute itself throws.
            listener.onError(null, "101", e,
                    73, url);
        }
    }
}
