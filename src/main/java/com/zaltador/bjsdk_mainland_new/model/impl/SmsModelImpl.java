/*
 * Requests verification codes for binding a phone, unbinding a phone and binding an email. Each
 * method starts from the foundation parameter map returned by ParamsTools and adds the target
 * phone or email where needed. It appends a fixed endpoint path to the service domain from
 * BaseDomainUtility and POSTs the map through HttpUtility. Results reach the listener tagged with
 * a constant per method (18, 19 or 71) and the URL. A synchronous exception from execute is only
 * logged and never reaches the listener.
 */
package com.zaltador.bjsdk_mainland_new.model.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.app.tools.ParamsTools;
import com.zaltador.bjsdk_mainland_new.model.ISmsModel;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SmsModelImpl implements ISmsModel {

    private final String TAG = SmsModelImpl.class.getSimpleName();

    @Override
    public void getBindPhoneCode(Context context, String phoneNo,
                                 final BaseResultCallbackListener listener) {
        // The returned map is written to with put, so it must be mutable; the phone number is sent
        // under "mobile" exactly as given, with no checking here.
        Map<String, String> paramsMap = ParamsTools.getInstance().getFoundationParamsMap(context);
        paramsMap.put("mobile", phoneNo);
        // url is final because the anonymous callback captures it and passes it to every listener
        // call.
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context)
                            + "/gf/pp/sdk/mobileBindKey.do";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url,
                    paramsMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // With a response, its status code string becomes the error code,
                            // tagged 18.
                            listener.onError(call, String.valueOf(response.code()), e,
                                    18, url);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // Without a response, the fixed code "001" is used.
                            listener.onError(call, "001", e,
                                    18, url);
                        }

                        @Override
                        public void onResponse(String s) {
                            listener.onSuccess(s, 18, url);
                        }
                    });
        } catch (Exception e) {
            // Only logged: the listener receives no callback, so a caller waiting on it hears
            // nothing.
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
        }
    }

    @Override
    public void getUnBindPhoneCode(Context context, final BaseResultCallbackListener listener) {
        // The unbind request carries only the foundation parameters; no phone number is added.
        Map<String, String> paramsMap = ParamsTools.getInstance().getFoundationParamsMap(context);
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context)
                            + "/gf/pp/sdk/mobileUnBindKey.do";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url,
                    paramsMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Same error and success mapping as the bind request, but every
                            // callback is tagged 19.
                            listener.onError(call, String.valueOf(response.code()), e,
                                    19, url);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            listener.onError(call, "001", e,
                                    19, url);
                        }

                        @Override
                        public void onResponse(String s) {
                            listener.onSuccess(s, 19, url);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
        }
    }

    @Override
    public void getEmailBindCode(Context context, String emailAddr,
                                 final BaseResultCallbackListener listener) {
        Map<String, String> paramsMap = ParamsTools.getInstance().getFoundationParamsMap(context);
        // The address is sent under "email" exactly as given, with no format check here.
        paramsMap.put("email", emailAddr);
        final String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context)
                            + "/gf/pp/sdk/emailBindKey.do";
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url,
                    paramsMap, new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Status code string for HTTP errors and "001" for failures without a
                            // response, both tagged 71.
                            listener.onError(call, String.valueOf(response.code()), e,
                                    71, url);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            listener.onError(call, "001", e,
                                    71, url);
                        }

                        @Override
                        public void onResponse(String s) {
                            // The raw body is passed through unparsed, with tag 71 and the URL.
                            listener.onSuccess(s, 71, url);
                        }
                    });
        } catch (Exception e) {
            // As in the other two methods, the listener is not told about this failure.
            e.printStackTrace();
            LogProxy.e(TAG, e.getMessage());
        }
    }
}
