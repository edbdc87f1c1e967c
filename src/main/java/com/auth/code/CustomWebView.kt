package com.auth.code

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/** The captcha dialog's web view: scripts on, transparent, and the page's load listener. */
class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    @SuppressLint("SetJavaScriptEnabled")
    fun load(url: String, listener: WebViewClient) {
        settings.javaScriptEnabled = true
        setBackgroundColor(Color.TRANSPARENT)
        webViewClient = listener
        loadUrl(url)
    }
}

/** Starts the captcha on the page with the app key and scene once the page has loaded. */
class AuthCodeLoadListener(private val webView: CustomWebView, private val appKey: String, private val scene: String) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        AuthCodeHelper.INSTANCE.javaScriptBridge.initHtmlJavaScript(webView, appKey, scene)
    }
}
