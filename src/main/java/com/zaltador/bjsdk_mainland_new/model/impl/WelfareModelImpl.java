/*
 * Builds and sends the welfare-detail request. It takes the shared foundation parameter map, adds
 * the game id, SDK version, current passport uid and the current server and role fields, and posts
 * it to the URL the caller gives. Every outcome is handed to the caller's listener with request
 * type 58 and the URL, so one listener can tell this reply apart from other requests.
 */
package com.zaltador.bjsdk_mainland_new.model.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.app.tools.ParamsTools;
import com.zaltador.bjsdk_mainland_new.model.IWelfareModel;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WelfareModelImpl implements IWelfareModel {

    private static final String TAG = "WelfareModelImpl";

    @Override
    public void requestWelfareDetail(Context context, final String url, final BaseResultCallbackListener listener) {
        Map<String, String> map = ParamsTools.getInstance().getFoundationParamsMap(context);
        map.put("gameId", AppInfoData.getAppId());
        map.put("sdkVersion", AppInfoData.getVersion());
        map.put("uid", BaseSdkTools.getInstance().getCurrentPassPort().getUid());
        map.put("serverId", BJMGFSDKTools.getInstance().getCurrentGameInfo().getServerId());
        map.put("roleId", BJMGFSDKTools.getInstance().getCurrentGameInfo().getRoleId());
        map.put("roleLevel", BJMGFSDKTools.getInstance().getCurrentGameInfo().getRoleLevel());
        try {
            // The request is sent as a POST with the map as its parameters, and the anonymous
            // callback only logs and forwards to the listener.
            HttpUtility.getInstance().execute(HttpMethod.POST, url, map, new StringCallback() {

                @Override
                public void onError(Call call, Response response, Exception e) {
                    LogProxy.e(TAG, e.getMessage());
                    // When a response exists, its HTTP status code is passed on as the status
                    // string.
                    listener.onError(call, String.valueOf(response.code()), e, 58, url);
                }

                @Override
                public void onError(Call call, Exception e) {
                    LogProxy.e(TAG, e.getMessage());
                    // With no response object, the fixed status "001" is reported instead.
                    listener.onError(call, "001", e, 58, url);
                }

                @Override
                public void onResponse(String response) {
                    LogProxy.i(TAG, response);
                    listener.onSuccess(response, 58, url);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is only printed, so the listener gets
            // no callback in that case.
            e.printStackTrace();
        }
    }
}
