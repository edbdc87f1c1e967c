/*
 * Decides whether the running product has an ad gift bag and, if it does, fetches that product's
 * configuration and hands it on. The product counts when its id appears in the comma-separated ad
 * product id list. The configuration file "g_ad_conf_<id>.json" is then requested from the ad
 * product URL. With a page attached, results go to its showResult or showError. Without one, the
 * parsed map is stored in BJMGFSDKTools.giftMap and event 46 is posted. Event 46 is also posted
 * when there is nothing to fetch or the fetch fails, and there is no page or the page is an
 * InitView, so the listener still gets a signal.
 */
package com.zaltador.bjsdk_mainland_new.presenter.gift.impl;

import android.content.Context;

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.AdGiftBagModel;
import com.zaltador.bjsdk_mainland_new.model.impl.AdGiftBagModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.gift.IAdGiftBagPresenter;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.giftbag.IAdGiftBagPage;
import com.zaltador.bjsdk_mainland_new.ui.view.init.impl.InitView;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import de.greenrobot.event.EventBus;
import com.alibaba.fastjson.JSON;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.callback.BaseResultCallbackListener;

import java.util.Map;

import okhttp3.Call;

public class AdGiftBagPresenterImpl implements IAdGiftBagPresenter, BaseResultCallbackListener {

    private final Context context;
    private final IBaseView adGiftBagPage;
    private String giftProductId = "";
    private final AdGiftBagModel adGiftBagModel;
    private static final String TAG = AdGiftBagPresenterImpl.class.getCanonicalName();

    public AdGiftBagPresenterImpl(Context mContext, IBaseView adGiftBagPage) {
        this.context = mContext;
        this.adGiftBagPage = adGiftBagPage;
        adGiftBagModel = new AdGiftBagModelImpl();
    }

    @Override
    public void sendGiftHttpRequest(Context context) {
        LogProxy.i("productid=====", AppInfoData.getProductId());
        String adProductid = BaseDomainUtility.getInstance().getAdProductId(context);
        LogProxy.i("adProductid=====", adProductid);
        // For example, the list "101,202" with product id "202" gives productIds ["101","202"], and
        // giftProductId becomes "202". If several entries are equal, the last one wins, but they
        // all hold the same value.
        String productIds[] = adProductid.split(",");
        if (productIds.length > 0) {
            for (String productId : productIds) {
                if (productId.equals(AppInfoData.getProductId())) {
                    giftProductId = productId;
                }
            }
        }

        // An empty giftProductId means no entry matched. An InitView page is treated like having
        // no page: it gets event 46 instead of showResult(null).
        if ("".equals(giftProductId)) {
            LogProxy.i(TAG, "no check product id");
            showNoGift();
        } else {
            // With giftProductId "202" this is "g_ad_conf_202.json", appended directly to
            // productUrl. That URL must therefore end with whatever separator the path needs.
            String argRequest = "g_ad_conf_" + giftProductId + ".json";
            String productUrl = BaseDomainUtility.getInstance().getAdProductUrl(context);
            LogProxy.i(TAG, "giftProductId" + giftProductId);
            LogProxy.i(TAG,"productId"+BaseDomainUtility.getInstance().getAdProductId(context));
            LogProxy.i(TAG, productUrl+argRequest);
            // A matched product with no configured URL ends the same way as having no match.
            if (StringUtility.isEmpty(productUrl)) {
                LogProxy.i(TAG, "product url is null");
                showNoGift();
            } else {
                // The reply comes back to this object's onSuccess or onError, and the
                // configuration request is handled under id 57.
                adGiftBagModel.sendAdGiftBagHttpRequest(context, productUrl + argRequest, this);
            }
        }
    }


    @Override
    public void onSuccess(Object result, int id, String actionUrl) {
        switch (id) {
            // request id of the ad gift bag configuration
            case 57:
                // An empty response body takes no branch, so neither showResult nor event 46
                // happens for it.
                if (!StringUtility.isEmpty(result.toString())) {
                    Map map = null;
                    try {
                        // The JSON is parsed into a raw Map. An attached page receives it
                        // directly; otherwise it is stored globally before the event is posted, so
                        // listeners can read giftMap.
                        map = JSON.parseObject(result.toString(), Map.class);
                        if (map != null) {
                            if (adGiftBagPage != null) {
                                ((IAdGiftBagPage) adGiftBagPage).showResult(map);
                            } else {
                                LogProxy.i(TAG, "first request gift ");
                                BJMGFSDKTools.getInstance().giftMap = map;
                                EventBus.getDefault().post(new BJMGFSdkEvent(46));
                            }
                        }
                    } catch (Exception e) {
                        // Without a page, or with the init's, the failure still stores map (null
                        // if parsing threw) and posts event 46 so the flow continues. With another
                        // page, the failure is logged and collected and goes to its showError.
                        if (!hasOwnPage()) {
                            LogProxy.e(TAG, e.getMessage());
                            BJMGFSDKTools.getInstance().giftMap = map;
                            EventBus.getDefault().post(new BJMGFSdkEvent(46));
                        } else {
                            LogProxy.e(TAG, e.getMessage());
                            AcquisitionTools.getInstance().collectNetWorkError(context, actionUrl, "3", "0", e.getMessage());
                            adGiftBagPage.showError(e.getMessage(), 0, null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Call call, String statusCode, Exception e, int id, String requestUrl) {
        AcquisitionTools.getInstance().collectNetWorkError(context, requestUrl, "3", statusCode, e.getMessage());
        if (hasOwnPage()) {
            // statusCode is parsed as an integer and passed as showError's second argument.
            adGiftBagPage.showError(e.getMessage(), Integer.valueOf(statusCode), null);
        } else {
            LogProxy.d(TAG, e.getMessage());
            // Without a page, or with the init's, whose error would be the init's failure, a
            // failed request still posts event 46, matching the other no-page outcomes.
            EventBus.getDefault().post(new BJMGFSdkEvent(46));
        }
    }

    /** Whether a page shows the outcome; the init's page counts as none, as its error would be the init's failure. */
    private boolean hasOwnPage() {
        return adGiftBagPage != null && !(adGiftBagPage instanceof InitView);
    }

    /** Nothing to fetch: a page shows an empty result, otherwise event 46 lets the flow go on. */
    private void showNoGift() {
        if (hasOwnPage()) {
            ((IAdGiftBagPage) adGiftBagPage).showResult(null);
        } else {
            EventBus.getDefault().post(new BJMGFSdkEvent(46));
        }
    }

}
