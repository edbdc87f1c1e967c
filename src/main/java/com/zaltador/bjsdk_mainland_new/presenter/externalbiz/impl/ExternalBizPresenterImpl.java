/*
 * Sends a game-login notification through the model and receives the reply itself, since it is
 * also the HTTP callback listener. A successful reply with request id 73 is parsed as JSON and its
 * "code" field is only logged. A failed request is reported to AcquisitionTools using the context
 * saved by the notifying call, so notifyGameLoginToHwy must run before any error can be reported.
 */
package com.zaltador.bjsdk_mainland_new.presenter.externalbiz.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.model.IExternalBizModel;
import com.zaltador.bjsdk_mainland_new.model.impl.ExternalBizModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.externalbiz.IExternalBizPresenter;
import com.zaltador.collect.tools.AcquisitionTools;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.callback.BaseResultCallbackListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalBizPresenterImpl implements IExternalBizPresenter, BaseResultCallbackListener {

    private Context mContext;
    private final String TAG = ExternalBizPresenterImpl.class.getCanonicalName();
    IExternalBizModel iExternalBizModel;

    public ExternalBizPresenterImpl() {
        iExternalBizModel = new ExternalBizModelImpl();
    }

    @Override
    public void notifyGameLoginToHwy(Context context) {
        // The context is kept because onError receives none. Without this assignment the error
        // report would get a null context.
        mContext = context;
        iExternalBizModel.notifyGameLoginToHelper(context, this);
    }

    @Override
    public void onSuccess(Object result, int id, String requestUrl) {
        switch (id) {
            // request id of the game login notification
            case 73:
                try {
                    // optString gives an empty string when "code" is absent. A result that is not
                    // a JSON object goes to the catch block and is only printed.
                    String code = new JSONObject(String.valueOf(result)).optString("code");
                    LogProxy.d(TAG, "notify code" + code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Call call, String statusCode, Exception e, int id, String requestUrl) {
        AcquisitionTools.getInstance().collectNetWorkError(mContext, requestUrl, "3", statusCode, e.getMessage());
    }
}
