/*
 * Shows a web page inside the SDK activity, with a loading animation until the page has loaded far
 * enough, and then records the visit for the current user. setView sets the title and views,
 * onResume loads the URL each time the page resumes, and onDetach destroys the web view and may
 * restore landscape. Going back returns to the previous page if there is one; otherwise the page
 * quits and the VIP state is refreshed.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.FTWebview;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseActivityPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.obbedex.ft_logger.LogProxy;

public class InnerWebviewPage extends BaseActivityPage {
    private FTWebview webView;
    private ImageView imgLoading;
    private String url;
    private String title;

    @Override
    public void onCreateView(View view) {
        // Portrait is requested before super.onCreateView when the member-portrait setting is "1";
        // onDetach reverses this under the same setting.
        if (BaseDomainUtility.getInstance().getMemberPortrait(context).equals("1")) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        super.onCreateView(view);
    }

    public InnerWebviewPage(Context context, PageManager manager, BJMGFActivity activity) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_guardianshipofparent_view"), context, manager, activity);
    }

    public InnerWebviewPage(Context context, PageManager manager, BJMGFActivity activity, String url, String title) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_guardianshipofparent_view"), context, manager, activity);
        this.url = url;
        this.title = title;
    }

    @Override
    public void setView() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_member_page", "", "");
        hideRightBtn();
        // An empty or null title falls back to the VIP string resource.
        if (TextUtils.isEmpty(title)) {
            title = getString("bjmgf_sdk_floatWindow_accountManager_vipStr");
        }
        setTopicStr(title);
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        webView = (FTWebview) getView("bjmgf_sdk_grandshipwebview");

        imgLoading = (ImageView) getView("bjmgf_sdk_webview_loading");
        // The layout's loading image must hold an AnimationDrawable, or this cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) imgLoading.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a url from the constructor the member page's getIdentityUrl is loaded; webView
        // must already have been assigned by setView.
        if (TextUtils.isEmpty(url)) {
            url = BJMGFSDKTools.getInstance().getIdentityUrl(context, 1);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and anything past 80 counts as loaded; this can
                // fire several times, and each time it writes "1" under vipauthstate plus the
                // current uid and notifies the dock.
                if (newProgress > 80) {
                    imgLoading.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    SpUtil.setStringValue(context, "vipauthstate" + BaseSdkTools.getInstance().getCurrentPassPort().getUid(), "1");
                    BJMGFSdk.getDefault().getDockManager().getDock().notifyVip(false);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogProxy.i("GuardianshipView", "onDetach");
        if (webView != null) {
            webView.destroy();
        }
        // Landscape is restored only when the portrait setting is "1" and the stored screen
        // orientation value is 0.
        if (BaseDomainUtility.getInstance().getMemberPortrait(context).equals("1")
                && AppInfoData.getScreenOrientation() == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
    }

    @Override
    public void goBack() {
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_dock_member_page", "bjmgf_sdk_back", "");
        // The back button and a system back both come through here, so the back click is logged on
        // either route.
        if (manager.getPreviousPage() != null) {
            manager.previousPage();
        } else {
            quit();
            BJMGFSDKTools.getInstance().refreshVipState(BJMGFSdk.getDefault().activity);
        }
    }
}
