/*
 * initSDK posts the device's foundation parameters, plus four values from InitParams, to the init
 * path on the first domain. On code 0 it saves obj as the init config and then calls showSuccess.
 * displaceLogin works apart from init: it sends a handed-over uid and token through
 * AccountModelImpl, saves the login and announces it on the EventBus instead of through the view.
 * Both report failures to the view. displaceLogin allows the view to be null, while initSDK calls
 * it without a check.
 */
package com.zaltador.bjsdk_mainland_new.presenter.init.impl;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.jalvivel.foundation.bean.InitParams;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.FirstDomainUtil;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.app.tools.ParamsTools;
import com.zaltador.bjsdk_mainland_new.model.impl.AccountModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The SDK's init: asks the first domain for the init config (domains and switches), stores it
 * for BaseDomainUtility and tells the view.
 */
public class InitSDKPresenterImpl {
    /**
     * Tag for the debug log of the raw init answer.
     */
    private static final String TAG = "InitSDKPresenterImpl";
    private final Activity activity;
    private final IBaseView view;

    public InitSDKPresenterImpl(Activity activity, IBaseView view) {
        this.activity = activity;
        this.view = view;
    }

    public void initSDK(InitParams initParams) {
        Map<String, String> params = ParamsTools.getInstance().getFoundationParamsMap(activity);
        params.put("gameVersion", initParams.gameVersion);
        // Numeric fields are sent as decimal strings; for example, screenOrientation 1 is sent as
        // "1".
        params.put("platform", String.valueOf(initParams.platform));
        params.put("sdkType", String.valueOf(initParams.sdkType));
        params.put("screenOrientation", String.valueOf(initParams.screenOrientation));
        // The init path is appended to whatever first domain FirstDomainUtil returns for this
        // activity.
        final String url = FirstDomainUtil.getInstance().getFirstDomain(activity) + "/gf/pp/sdk/init.do";
        HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // The HTTP status of the response is passed on as the error code.
                view.showError(e.getMessage(), response.code(), url);
            }

            @Override
            public void onError(Call call, Exception e) {
                // No response arrived, so -1 is the code.
                view.showError(e.getMessage(), -1, url);
            }

            @Override
            public void onResponse(String response) {
                LogProxy.d(TAG, "init answer: " + response);
                BackResultBean bean;
                try {
                    // A reply that is not valid JSON makes fastjson throw; the exception is caught
                    // and reported to the view instead of leaving the callback.
                    bean = JSON.parseObject(response, BackResultBean.class);
                } catch (RuntimeException e) {
                    view.showError(e.getMessage(), -1, url);
                    return;
                }
                // Non-zero code: the server's message and code go to the view, and no config is
                // saved.
                if (bean.code() != 0) {
                    view.showError(bean.getMsg(), bean.code(), url);
                    return;
                }
                // A null obj is saved as an empty JSON object.
                BaseDomainUtility.getInstance().saveInitConfig(activity, bean.getObj() == null ? "{}" : bean.getObj());
                // Called only after the save, so the config is stored when the view reacts.
                view.showSuccess();
            }
        });
    }

    /**
     * The login dialog is open and nobody is logged in: the passport another app handed over is
     * swapped for this game's login, and the game is told (code 29 with the helper's game info).
     */
    public void displaceLogin(String uid, String token) {
        new AccountModelImpl().displaceToken(activity, uid, token, new BaseResultCallbackListener() {
            @Override
            public void onSuccess(Object result, int apiType, String url) {
                // result is turned into text and parsed straight into BackResultBean.
                BackResultBean bean = JSON.parseObject(String.valueOf(result), BackResultBean.class);
                if (bean.code() == 0) {
                    AccountPresenterImpl.saveLogin(activity, bean.getObj());
                    // The game learns of the login only through this event; the view is not told
                    // of success.
                    EventBus.getDefault().post(new BJMGFSdkEvent(29, BJMGFSDKTools.getInstance().gameInfoFromHelper));
                } else if (view != null) {
                    view.showError(bean.getMsg(), bean.code(), url);
                }
            }

            @Override
            public void onError(Call call, String status, Exception e, int apiType, String url) {
                if (view != null) {
                    // Transport failures follow the same rule, with -1 as the code and the
                    // exception's message when there is one.
                    view.showError(e == null ? status : e.getMessage(), -1, url);
                }
            }
        });
    }
}
