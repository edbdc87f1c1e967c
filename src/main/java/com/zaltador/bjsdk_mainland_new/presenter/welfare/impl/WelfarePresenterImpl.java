/*
 * Asks the benefit service for welfare details and turns the reply into the dock's welfare marker.
 * requestWelfareDetail checks that the game is on the benefit list, builds the endpoint from the
 * benefit domain and passes it to the model with this object as the callback. The model then
 * reports back through onSuccess or onError. onSuccess parses the JSON reply, stores the home URL
 * in the shared tools singleton and sets the dock marker from redLabel, while onError and any
 * nonzero result code clear the marker.
 */
package com.zaltador.bjsdk_mainland_new.presenter.welfare.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.IWelfareModel;
import com.zaltador.bjsdk_mainland_new.model.impl.WelfareModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.welfare.IWelfarePresenter;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;

import okhttp3.Call;

public class WelfarePresenterImpl implements BaseResultCallbackListener, IWelfarePresenter {
    private final String TAG = "WelfarePresenterImpl";

    private final IWelfareModel mIWelfareModel;

    public WelfarePresenterImpl() {
        // The model is created once per presenter, and every request passes this object as
        // listener, so all replies come back to onSuccess or onError here.
        mIWelfareModel = new WelfareModelImpl();
    }

    @Override
    public void onSuccess(Object o, int requestSessionEvent, String requestUrl) {
        LogProxy.d(TAG, "requestWelfareDetail,response=" + o);
        try {
            // The reply arrives as Object and is cast to String; a failed cast, bad JSON or a null
            // code throws, and the catch below only prints the trace, leaving the dock marker as
            // it was.
            BackResultBean resultBean = JSON.parseObject((String) o, BackResultBean.class);
            if (0 == resultBean.getCode().intValue()) {
                // Only event 58 is acted on; a successful reply for any other session event is
                // ignored.
                switch (requestSessionEvent) {
                    // 福利详情请求
                    case 58:
                        // obj is itself a JSON string and is parsed a second time; if homeUrl or
                        // redLabel is missing, get returns null and toString throws, so neither
                        // the home URL nor the marker is updated.
                        JSONObject jsonObject = JSON.parseObject(resultBean.getObj());
                        String homeUrl = jsonObject.get("homeUrl").toString();
                        String redLabel = jsonObject.get("redLabel").toString();
                        BJMGFSDKTools.getInstance().setHomeUrl(homeUrl);
                        // The marker is shown only when redLabel is exactly the string "1"; "0",
                        // "true" or any other value clears it.
                        BJMGFSdk.getDefault().getDockManager().getDock().notifyWelfare("1".equals(redLabel));
                        break;
                    default:
                        break;
                }
            } else {
                LogProxy.e(TAG, "request error,requestSessionEvent=" + requestSessionEvent + ",msg=" + o);
                BJMGFSdk.getDefault().getDockManager().getDock().notifyWelfare(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, String statusCode, Exception e, int requestSessionEvent, String requestUrl) {
        LogProxy.e(TAG, "requestWelfareDetail,error" + " code=" + statusCode + ",exception=" + e.getMessage() + ",requestSessionEvent=" + requestSessionEvent + ",requestApiName=" + requestUrl);
        BJMGFSdk.getDefault().getDockManager().getDock().notifyWelfare(false);
    }


    @Override
    public void requestWelfareDetail(Context context) {
        // Games not on the benefit list send no request, so neither callback fires and the dock
        // marker keeps its current state.
        if (!Utility.isGameIdInBenefitLists(context)) {
            LogProxy.d(TAG, "Game Id not In Benefit Lists ,return");
            return;
        }
        String welfareHeadUrl = BaseDomainUtility.getInstance().getBenefitDomain(context) + "/api/v1/sdk/ad.json";
        LogProxy.d(TAG, "requestWelfareDetail url=" + welfareHeadUrl);
        mIWelfareModel.requestWelfareDetail(context, welfareHeadUrl, this);
    }
}
