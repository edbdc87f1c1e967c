/*
 * Merges each record into the foundation parameter map from ParamsTools and POSTs it to the
 * collect endpoint on the SDK service domain, one request per record. Failures are only logged and
 * responses are ignored, so a lost record is not sent again.
 */
package com.zaltador.collect.utils;

import android.content.Context;

import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.zaltador.bjsdk_mainland_new.app.tools.ParamsTools;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** Sends analytics records to the SDK's server, each with the foundation fields. */
public class UpLoadUtils {
    private static final String TAG = "UpLoadUtils";
    private static final UpLoadUtils instance = new UpLoadUtils();

    public static UpLoadUtils getInstance() {
        return instance;
    }

    /** Records go out as they come, so no log is left open to flush at exit. */
    public void closeXLog() {
    }

    public void upload(Context context, Map<String, String> record) {
        // Without a context neither the foundation fields nor the domain can be looked up, so the
        // record is dropped.
        if (context == null) {
            return;
        }
        Map<String, String> params = ParamsTools.getInstance().getFoundationParamsMap(context);
        // putAll runs after the foundation fields are loaded, so a record key with the same name
        // replaces the foundation value.
        params.putAll(record);
        String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/collect/event.do";
        HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                LogProxy.w(TAG, "upload failed: " + e.getMessage());
            }

            @Override
            public void onError(Call call, Exception e) {
                LogProxy.w(TAG, "upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }
}
