package com.zaltador.bjsdk_mainland_new.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The SDK's web view: JavaScript and DOM storage on, links stay inside it. */
public class FTWebview extends WebView {

    public FTWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
