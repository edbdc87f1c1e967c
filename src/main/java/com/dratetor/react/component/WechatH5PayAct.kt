package com.dratetor.react.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zaltador.collect.tools.AcquisitionTools
import com.jalvivel.foundation.utils.BaseDomainUtility
import com.obbedex.ft_logger.LogProxy
import com.dratetor.react.component.hwypay.R
import com.dratetor.react.component.utils.WechatH5PayFlags
import com.dratetor.router.pool.ComponentPool

class WechatH5PayAct : Activity() {
    private val TAG: String = WechatH5PayAct::class.java.canonicalName
    /**
     * Holds the orderNo extra; a missing extra becomes the text "null", because the string
     * template does not keep null.
     */
    var sdkPaymentOrderNo : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate. requestWindowFeature comes before
        // setContentView because a window feature must be requested before content is added.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)     //隐藏标题
        setContentView(R.layout.ft_payment_sdk_wechath5pay_webview)
        val url = intent.getStringExtra("url")

        sdkPaymentOrderNo = "${intent.getStringExtra("orderNo")}"
        val refer =
                BaseDomainUtility.getInstance().getWechatH5PayReferer(this)
        LogProxy.d(TAG, "referer:" + refer + "url:" + url + ",orderNo:" + sdkPaymentOrderNo)
        // The same header map is reused for every later loadUrl in the client below, so each page
        // this activity loads itself carries this Referer.
        val extraHeaders = mutableMapOf<String, String>()
        extraHeaders.put("Referer", refer)
        val webView = findViewById<WebView>(R.id.ft_payment_sdk_wechath5_webview)
        val webSettings: WebSettings = webView.settings
        //设置支持Javascript
        webSettings.javaScriptEnabled = true
        // On Android 4.4.3 and 4.4.4 the URL is opened by an inline script redirect from a page
        // whose base URL is the referer, instead of by loadUrl with the header map.
        if (("4.4.3" == Build.VERSION.RELEASE) || ("4.4.4" == Build.VERSION.RELEASE)) {
            webView.loadDataWithBaseURL(refer, ("<script>window.location.href=\"" + url + "\";</script>"), "text/html", "utf-8", null)
        } else {
            webView.loadUrl(url.toString(), extraHeaders)
        }

        //补充日志收集（动作3、4）
        AcquisitionTools.getInstance().collectRechargeBehavior(this,"zhifu","3",sdkPaymentOrderNo + ",weChatH5Pay")

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                webView: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any SSL error cancels the load, so the page does not continue over a failing
                // certificate.
                handler.cancel()
            }

            // On API 24 and above the WebView calls this variant, and older releases call the
            // String variant below. Only the String variant guards against repeated WeChat
            // launches.
            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(
                webView: WebView,
                webResourceRequest: WebResourceRequest
            ): Boolean {
                var url = webResourceRequest.url.toString()
                LogProxy.d(TAG, "shouldwebview url:${webResourceRequest.url}")
                // A weixin pay link is started as an intent with request code 0X33DF. If parsing
                // or starting throws, onActivityResult is called directly with RESULT_CANCELED, so
                // the session is still reset and closed.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent.data = Uri.parse(url)
                        startActivityForResult(intent, 0X33DF)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onActivityResult(0X33DF, RESULT_CANCELED, null)
                    }
                } else {
                    webView.loadUrl(url, extraHeaders)
                }
                // Returning true stops the WebView from loading the URL itself; non-pay URLs were
                // already loaded above with the Referer header.
                return true
            }

            override fun shouldOverrideUrlLoading(
                webView: WebView,
                url: String
            ): Boolean {
                LogProxy.d(TAG, "shouldwebview url:$url")
                if (url.startsWith("weixin://wap/pay?")) {
                    // Only the first pay link in a session launches WeChat. The URL is stored in
                    // firstCallWechat, and later pay links are ignored until onActivityResult
                    // clears it.
                    if (TextUtils.isEmpty(WechatH5PayFlags.getInstance().firstCallWechat)) {
                        LogProxy.d(TAG, "scheme," + WechatH5PayFlags.getInstance().firstCallWechat)
                        WechatH5PayFlags.getInstance().firstCallWechat = url
                        try {

                            val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            startActivityForResult(intent, 0X33DF)
                            // isLoadH5Activity is set only after startActivityForResult returns
                            // without throwing.
                            WechatH5PayFlags.getInstance().isLoadH5Activity = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onActivityResult(0X33DF, RESULT_CANCELED, null)
                        }
                    }
                } else {
                    if (("4.4.3" == Build.VERSION.RELEASE) || ("4.4.4" == Build.VERSION.RELEASE)) {
                        // On 4.4.3 and 4.4.4 only the first non-pay URL is also wrapped in the
                        // script redirect. False is returned whatever the flag, so the WebView
                        // loads this and every later URL itself, without the header map.
                        if (WechatH5PayFlags.getInstance().firstVisitWXH5PayUrl) {
                            webView.loadDataWithBaseURL(
                                refer,
                                ("<script>window.location.href=\"" + url + "\";</script>"),
                                "text/html",
                                "utf-8",
                                null
                            )
                            WechatH5PayFlags.getInstance().firstVisitWXH5PayUrl = false
                        }
                        return false
                    }
                    webView.loadUrl(url, extraHeaders)
                }
                return true
            }
        }
    }

    /**
     * Runs for any request code, and when the pay app cannot be started. It resets the shared flags
     * so the next pay session starts fresh, notifies the payment component and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AcquisitionTools.getInstance().collectRechargeBehavior(applicationContext,"zhifu","4",sdkPaymentOrderNo + ",weChatH5Pay")
        // Clearing firstCallWechat to an empty string re-arms the launch guard in
        // shouldOverrideUrlLoading, and firstVisitWXH5PayUrl re-arms the 4.4.x redirect.
        WechatH5PayFlags.getInstance().isLoadH5Activity = false
        WechatH5PayFlags.getInstance().firstCallWechat = ""
        WechatH5PayFlags.getInstance().firstVisitWXH5PayUrl = true
        LogProxy.d(TAG, "requestCode:$requestCode,resultcode:$resultCode")
        // The component is looked up by its canonical class name. as? gives null when none is
        // registered or it has another type, and then emitEvent is skipped.
        val component =
            ComponentPool.getInstance().getComponent(RnHwyPaymentComponent::class.java.canonicalName ?: "") as? RnHwyPaymentComponent
        component?.emitEvent()
        finish()
    }
}
