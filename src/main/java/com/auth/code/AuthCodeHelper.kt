/*
 * Shows a full-screen dialog that hosts a web view loading a local captcha page, and routes the
 * page's script callbacks to one AuthCodeListener. initAuthCode stores the listener, closes any
 * dialog still showing and builds the new one on the UI thread. The shared JavaScriptBridge
 * forwards page events to javaScriptCallback here. That method passes normal results to the
 * listener and only logs the other event types. closeVerify cancels the current dialog, also on
 * the UI thread.
 */
package com.auth.code

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.jalvivel.foundation.utils.ReflectResourcer
import com.dratetor.event.task.ExecRunnable
import com.dratetor.event.task.ThreadExecutors
import com.dratetor.event.task.ThreadToken
import com.dratetor.react.component.verity.R
import com.dratetor.router.internal.Debugger

class AuthCodeHelper private constructor() :JavaScriptBridgeListener{

    private var customWebView: CustomWebView? = null
    private lateinit var authView: View
    private var authDialog: Dialog? = null
    private var listener: AuthCodeListener? = null
    /**
     * There is one bridge per helper, registered in init, and the same object is attached to every
     * web view that initAuthCode creates.
     */
    val javaScriptBridge = JavaScriptBridge()

    companion object {

        // Lazily created singleton with a private constructor, so all callers share the same
        // dialog, bridge and listener slot.
        val INSTANCE: AuthCodeHelper by lazy { AuthCodeHelper() }

        const val VERITY_BG_IMAGE = "node_modules_androidsdkreactnative_hwypluginrequestverity_src_res_image_sdk_verity_bg"
    }

    init {
        javaScriptBridge.setJavaScriptListener(this)
    }

    /**
     * Returns immediately, because the layout work is queued for the UI thread. Failures there
     * reach listener.error instead of the caller, and each call replaces the previous listener.
     */
    fun initAuthCode(context: Context, appKey:String,scene: String, listener: AuthCodeListener) {
        this.listener = listener
        ThreadExecutors.run(object :ExecRunnable{
            override fun execute() {
                // A dialog still on screen from an earlier call is cancelled before its reference
                // is overwritten, so only the newest captcha dialog stays open.
                authDialog?.apply {
                    if (isShowing){
                        cancel()
                    }
                }
                try {
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.auth_code_layout, null)
                    val imageBg = view.findViewById<ImageView>(R.id.img)
                    // The background drawable is found by its resource name at runtime rather than
                    // through R.
                    val imgResId = ReflectResourcer.getDrawableId(context, VERITY_BG_IMAGE)
                    imageBg.setImageResource(imgResId)
                    val webView = view.findViewById<CustomWebView>(R.id.mWebView)
                    webView.addJavascriptInterface(javaScriptBridge, "jsBridge")
                    webView.load("file:///android_asset/alibaba_traceless.html", AuthCodeLoadListener(webView,appKey,scene))
                    customWebView = webView
                    //弹出框
                    val authDialog = Dialog(context, R.style.authDialogStyle)
                    authDialog.setContentView(view)
                    authDialog.setCancelable(true)
                    authDialog.show()
                    // Sizing runs after show(). The window!! in setWidthAndHeight throws if the
                    // dialog has no window, and the catch below reports that as an error.
                    setWidthAndHeight(authDialog)
                    AuthUtil.setWindowStyle(authDialog.window)
                    this@AuthCodeHelper.authDialog = authDialog
                    authView = view
                }catch (e:Exception){
                    listener.error("加载验证码布局异常，${e.message}")
                }
            }
        }, ThreadToken.UI)
    }

    /**
     * Sets both dimensions to MATCH_PARENT and applies them via onWindowAttributesChanged, so the
     * dialog fills the screen.
     */
    private fun setWidthAndHeight(authDialog: Dialog) {
        val lp = authDialog.window!!.attributes
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        authDialog.onWindowAttributesChanged(lp)
    }

    fun closeVerify() {
        ThreadExecutors.run(object :ExecRunnable{
            override fun execute() {
                authDialog?.apply {
                    if (isShowing){
                        cancel()
                    }
                }
            }
        }, ThreadToken.UI)
    }

    /**
     * Reached through the bridge, which WebView calls on a background thread rather than the UI
     * thread. Normal results go to the listener set by the latest initAuthCode, and nothing is
     * forwarded if none has been set.
     */
    override fun javaScriptCallback(listenerType: JavaScriptBridgeListener.ListenerType, status: String, msg: String) {
        when(listenerType){
            JavaScriptBridgeListener.ListenerType.Normal->listener?.secondVerify(status,msg)
            JavaScriptBridgeListener.ListenerType.Log->Debugger.info(msg)
            JavaScriptBridgeListener.ListenerType.Load-> Debugger.info("初始化Alibaba验证码模块结束。")
        }
    }
}
