/*
 * Sends an order to the service domain's /pay/order.do and passes the outcome to a
 * PayResultListener as a BJMGFSdkEvent. rechargeProduct builds the form from the order fields and
 * the current passport's uid, then posts it. The StringCallback maps a reply whose code is "0" to
 * event 19 and any other reply, or a transport error, to event 20.
 */
package com.obbedex.payment.app;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Pays an order through the payment service: event 19 with the paid order's JSON, or 20 with the
 * reason when it is not paid.
 */
public class FtPaymentSdk {
    /**
     * One shared instance, created when the class loads; getDefault returns it.
     */
    private static final FtPaymentSdk instance = new FtPaymentSdk();

    public interface PayResultListener {
        void onResult(BJMGFSdkEvent event);
    }

    public static FtPaymentSdk getDefault() {
        return instance;
    }

    /**
     * Returns at once; the listener gets its event later, from whichever callback HttpUtility
     * invokes.
     */
    public void rechargeProduct(Activity activity, String orderSerial, String productId, String productName, int count,
                                float money, String serverId, String roleId, final PayResultListener listener) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        Map<String, String> params = new HashMap<>();
        params.put("orderSerial", orderSerial);
        params.put("productId", productId);
        params.put("productName", productName);
        // count and money go as decimal strings, so money 6f is sent as "6.0".
        params.put("count", String.valueOf(count));
        params.put("money", String.valueOf(money));
        // A null serverId or roleId, or no passport, becomes "" so these keys are still sent.
        params.put("serverId", serverId == null ? "" : serverId);
        params.put("roleId", roleId == null ? "" : roleId);
        params.put("uid", passPort == null ? "" : passPort.getUid());
        String url = BaseDomainUtility.getInstance().getServiceSDKDomain(activity) + "/pay/order.do";
        HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // fastjson getString renders a numeric code 0 as "0" too, so both forms count as
                // success.
                JSONObject answer = JSON.parseObject(response);
                if ("0".equals(answer.getString("code"))) {
                    // obj is serialised back to a JSON string for the event.
                    listener.onResult(new BJMGFSdkEvent(19, answer.getJSONObject("obj").toJSONString()));
                } else {
                    listener.onResult(new BJMGFSdkEvent(20, answer.getString("msg")));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Both error overloads report event 20 with the exception message, which may be
                // null.
                listener.onResult(new BJMGFSdkEvent(20, e.getMessage()));
            }

            @Override
            public void onError(Call call, Exception e) {
                listener.onResult(new BJMGFSdkEvent(20, e.getMessage()));
            }
        });
    }
}
