/*
 * Posts the charge amount and userQn, added to the foundation parameters and any extra entries, to
 * the service domain's authInfo.do. The outcome goes to the IAuthInfo view. A transport error
 * calls showNetExceptionView. Code 0 calls showSuccess and then findAuthInfo, and any other code
 * calls showError with the server's message.
 */
package com.obbedex.sdk.ft_auth.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.obbedex.sdk.ft_auth.AuthApi;
import com.obbedex.sdk.ft_auth.IAuthInfo;
import com.zaltador.bjsdk_mainland_new.app.tools.ParamsTools;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** Asks the server whether this charge needs a real-name check; its message goes to IAuthInfo.findAuthInfo. */
public class AuthPresenterImpl {
    private final Context context;
    private final IAuthInfo view;
    private final AuthApi.PayCallBack payCallBack;

    /**
     * The context supplies the parameters and the service domain, and the view receives every
     * outcome.
     */
    public AuthPresenterImpl(Context context, IAuthInfo view, AuthApi.PayCallBack payCallBack) {
        this.context = context;
        this.view = view;
        this.payCallBack = payCallBack;
    }

    public void getAuthInfo(String amount, String userQn, Map<String, String> ext) {
        // amount and userQn are put after the foundation parameters, so they replace any entries
        // with the same names.
        Map<String, String> params = ParamsTools.getInstance().getFoundationParamsMap(context);
        params.put("amount", amount);
        params.put("userQn", userQn);
        // ext is applied last, so its keys override even amount and userQn; a null ext adds
        // nothing.
        if (ext != null) {
            params.putAll(ext);
        }
        String url = BaseDomainUtility.getInstance().getServiceSDKDomain(context) + "/gf/pp/sdk/authInfo.do";
        HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                view.showNetExceptionView();
            }

            @Override
            public void onError(Call call, Exception e) {
                view.showNetExceptionView();
            }

            @Override
            public void onResponse(String response) {
                // The reply is parsed into BackResultBean, and only code() == 0 counts as success.
                BackResultBean bean = JSON.parseObject(response, BackResultBean.class);
                if (bean.code() == 0) {
                    // showSuccess runs before findAuthInfo, so the view learns of success before
                    // it gets the message.
                    view.showSuccess();
                    view.findAuthInfo(bean.getMsg());
                } else {
                    view.showError(bean.getMsg());
                }
            }
        });
    }
}
