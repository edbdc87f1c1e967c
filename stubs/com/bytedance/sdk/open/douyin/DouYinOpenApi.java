/*
 * Stand-in for the Douyin OpenSDK (not served by the reachable registries). share() hands the
 * request to the Douyin app (com.ss.android.ugc.aweme) by an explicit intent; the app answers by
 * starting <package>.douyinapi.DouYinEntryActivity with the response's extras, which handleIntent
 * reads back. Without the app installed (or with no client key from init) share() returns false
 * and answers at once through that entry activity with an error response, as the app would.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ENTRY_ACTIVITY = ".douyinapi.DouYinEntryActivity";
    private final Activity activity;

    DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAppSupportShare() {
        return isAppInstalled();
    }

    public boolean isShareSupportFileProvider() {
        return isAppInstalled();
    }

    public boolean share(Share.Request request) {
        Bundle extras = new Bundle();
        request.toBundle(extras);
        extras.putString(Share.Request.CALLER_PACKAGE, activity.getPackageName());
        if (DouYinOpenApiFactory.config == null || !isAppInstalled()) {
            Share.Response response = new Share.Response();
            response.errorCode = BaseResp.ERROR_NOT_INSTALLED;
            response.errorMsg = DouYinOpenApiFactory.config == null ? "douyin sdk not initialised" : "douyin not installed";
            activity.startActivity(responseIntent(activity.getPackageName(), response));
            return false;
        }
        extras.putString(Share.Request.CLIENT_KEY, DouYinOpenApiFactory.config.clientKey);
        activity.startActivity(new Intent(Share.Request.ACTION).setPackage(DOUYIN_PACKAGE).putExtras(extras));
        return true;
    }

    /** The intent the Douyin app starts to answer the app of packageName. */
    public static Intent responseIntent(String packageName, BaseResp response) {
        Bundle extras = new Bundle();
        response.toBundle(extras);
        return new Intent().setClassName(packageName, packageName + ENTRY_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt(BaseResp.TYPE, 0) != Share.Response.SHARE_TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.fromBundle(extras);
        handler.onResp(response);
        return true;
    }
}
