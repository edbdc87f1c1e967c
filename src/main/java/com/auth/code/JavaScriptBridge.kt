/*
 * Links the captcha page's script to Kotlin. The page calls javaScriptCallback with a type string,
 * and initHtmlJavaScript calls the page's init function with appKey and scene.
 */
package com.auth.code

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.dratetor.router.internal.Debugger

class JavaScriptBridge {

    private var listener:JavaScriptBridgeListener?=null
    /**
     * Exposed to the page as jsBridge. Types other than "normal", "log" and "load" are ignored, as
     * are all calls made before a listener is set.
     */
    @JavascriptInterface
    fun javaScriptCallback(type:String, status:String, msg:String) {
        when(type){
            "normal"->listener?.javaScriptCallback(JavaScriptBridgeListener.ListenerType.Normal,status,msg)
            "log"->listener?.javaScriptCallback(JavaScriptBridgeListener.ListenerType.Log,status,msg)
            "load"->listener?.javaScriptCallback(JavaScriptBridgeListener.ListenerType.Load,status,msg)
        }
    }

    fun initHtmlJavaScript(webView: WebView, appKey:String, scene:String){
        // post queues the script call onto the web view's own thread, where loadUrl has to run.
        webView.post {
            Debugger.info("开始初始化Js")
            webView.loadUrl(String.format("javascript:init('%s','%s')", appKey,scene))
        }
    }

    fun setJavaScriptListener(listener:JavaScriptBridgeListener){
        this.listener = listener
    }
}
