package com.jalvivel.cs.app;

import android.app.Activity;
import android.net.Uri;

import com.dratetor.react.component.sdk.cn.activity.PortraitWebViewActivity;
import com.jalvivel.cs.model.entity.CSConfig;

import java.util.Map;

/** The customer service page: the service domain's page with the built CSConfig as its query. */
public class CSHelper {

    /** Nothing opens without an activity or a built config. */
    public static void openCustomerService(Activity activity) {
        CSConfig config = CSConfig.getInstance();
        if (activity == null || config == null) {
            return;
        }
        Uri.Builder url = Uri.parse(config.serviceCustomDomain).buildUpon();
        for (Map.Entry<String, Object> e : config.values.entrySet()) {
            url.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        PortraitWebViewActivity.navToActivity(activity, "客服", url.build().toString());
    }

    /** Forgets the player: the next page opens only after a new config is built. */
    public static void clearUserData() {
        CSConfig.clear();
    }
}
