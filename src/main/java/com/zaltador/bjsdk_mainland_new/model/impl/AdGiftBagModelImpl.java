/*
 * Sends a POST with no parameters to a URL supplied by the caller and passes the outcome to a
 * BaseResultCallbackListener. The StringCallback given to HttpUtility maps its two error forms and
 * its success onto the listener. Every listener call carries the same constant 57 and the request
 * URL.
 */
package com.zaltador.bjsdk_mainland_new.model.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.model.AdGiftBagModel;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.callback.BaseResultCallbackListener;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;

import okhttp3.Call;
import okhttp3.Response;

public class AdGiftBagModelImpl implements AdGiftBagModel {

    private static final String TAG = AdGiftBagModelImpl.class.getSimpleName();

    @Override
    public void sendAdGiftBagHttpRequest(Context context, final String url, final BaseResultCallbackListener listener) {
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url, null,
                    new StringCallback() {

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            LogProxy.e(TAG, e.getMessage());
                            // When a response arrived, its HTTP status code, as a string, becomes
                            // the listener's error code.
                            listener.onError(call, String.valueOf(response.code()), e, 57, url);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LogProxy.e(TAG, e.getMessage());
                            // When there is no response, the fixed code "001" is reported instead.
                            listener.onError(call, "001", e, 57, url);
                        }

                        @Override
                        public void onResponse(String s) {
                            LogProxy.i(TAG, s);
                            listener.onSuccess(s, 57, url);
                        }
                    });
        } catch (Exception e) {
            // An exception thrown synchronously by execute reaches the listener as a request
            // that got no response.
            e.printStackTrace();
            listener.onError(null, "001", e, 57, url);
        }
    }
}
