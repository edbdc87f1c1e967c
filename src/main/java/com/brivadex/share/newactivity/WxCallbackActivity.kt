/*
 * Receives WeChat's callback intents and routes each result to the WechatShareHelper singleton, so
 * that helper's api must be set by init before WeChat calls back. The screen finishes once a
 * request or response has been handled, or at creation when the intent cannot be handled.
 */
package com.brivadex.share.newactivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dratetor.react.component.WechatShareHelper
import com.dratetor.router.internal.Debugger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat's answer to a share or login (the app's <package>.wxapi.WXEntryActivity extends this):
 * hands it to WechatShareHelper (share: 0 done, 1 error, 2 cancel; login: errCode and code), then
 * closes.
 */
open class WxCallbackActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null api or an intent WeChat does not recognise counts as not handled and ends the
        // screen.
        if (WechatShareHelper.getInstance().api?.handleIntent(intent, this) != true) {
            Debugger.info("wechat callback|intent not handled")
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this callback.
        setIntent(intent)
        WechatShareHelper.getInstance().api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Debugger.info("wechat callback|type ${resp.type}|errCode ${resp.errCode}|${resp.errStr}")
        if (resp is SendAuth.Resp) {
            WechatShareHelper.getInstance().loginResult(resp.errCode, resp.code, resp.state)
        } else {
            // For example ERR_USER_CANCEL becomes 2, while ERR_AUTH_DENIED or any other non-zero
            // code becomes 1.
            val code = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> 0
                BaseResp.ErrCode.ERR_USER_CANCEL -> 2
                else -> 1
            }
            WechatShareHelper.getInstance().shareResult(code, resp.errStr)
        }
        finish()
    }
}
