/*
 * Receives the result intent sent back after a TikTok share and passes it to the DouYin open API
 * with this activity as the handler. The SDK then calls onResp or onErrorIntent. Each reads the
 * share listener and share info held on DouyinComponent and reports success, cancel or error. It
 * then finishes the activity, so the activity stays open only long enough to deliver one result.
 */
package com.brivadex.share.callbackact

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.jalvivel.foundation.tools.BaseSdkTools
import com.dratetor.react.component.DouyinComponent
import com.dratetor.react.component.ShareTikTokLog
import com.dratetor.router.helper.ComponentEventHelper
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.protocol.function.share.SharePlatformType

open class TikTokCallbackActivity : Activity(), IApiEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在activity的onCreate生命周期方法中调用handleIntent方法
        DouYinOpenApiFactory.create(this).handleIntent(intent, this)
        ShareTikTokLog.i("TikTokCallbackActivity|onCreate")
    }

    /**
     * 处理请求消息
     *
     * @param req 请求类型
     */
    override fun onReq(req: BaseReq) {
    }

    /**
     * 处理收到第三方应用的请求之后响应结果
     *
     * @param resp 请求消息
     */
    override fun onResp(resp: BaseResp) {
        ShareTikTokLog.i("onResp1|resp|msg|${resp.errorMsg}|code|${resp.errorCode}|extra|${resp.extras}")
        // The listener is used only on the non-RN branches, and only when it and
        // DouyinComponent.shareInfo are both non-null.
        val shareListener = DouyinComponent.shareListener
        // Any other response type skips reporting and goes straight to finish.
        if (resp.type == 4) { // Share.Response 返回类型
            val shareResponse = resp as Share.Response
            ShareTikTokLog.i("onResp2|resp|msg|${shareResponse.errorMsg}|code|${shareResponse.errorCode}|subErrorCode|${shareResponse.subErrorCode}")
            if (shareResponse.isSuccess) {
                ShareTikTokLog.i("onResp|tiktok share success")
                // While the RN SDK runs, only the RN event fires, with codes "0" for success, "2"
                // for cancel and "1" for error. Otherwise only the native listener is called.
                if (BaseSdkTools.getInstance().isRNSdkRunning) {
                    notifyShareResultToRN("0")
                } else {
                    val shareInfo = DouyinComponent.shareInfo
                    if (null != shareInfo && null != shareListener) {
                        shareListener.shareSuccess(shareInfo, SharePlatformType.tiktok)
                    }
                }
            } else if (shareResponse.isCancel) {
                ShareTikTokLog.i("onResp|tiktok share cancel")
                if (BaseSdkTools.getInstance().isRNSdkRunning) {
                    notifyShareResultToRN("2")
                } else {
                    val shareInfo = DouyinComponent.shareInfo
                    if (null != shareInfo && null != shareListener) {
                        shareListener.shareCancel(shareInfo, SharePlatformType.tiktok)
                    }
                }
            } else {
                ShareTikTokLog.i("onResp|tiktok share error")
                if (BaseSdkTools.getInstance().isRNSdkRunning) {
                    notifyShareResultToRN("1")
                } else {
                    val shareInfo = DouyinComponent.shareInfo
                    if (null != shareInfo && null != shareListener) {
                        shareListener.shareError(shareInfo, SharePlatformType.tiktok)
                    }
                }
            }
        }
        finish()
    }

    /**
     * 处理接口调用过程中的错误
     *
     * @param intent intent内容
     */
    override fun onErrorIntent(intent: Intent) {
        val shareListener = DouyinComponent.shareListener
        // Nothing is reported unless both listener and share info are set. When they are, this
        // path calls the native listener and also sends "1" to RN, without checking whether RN is
        // running.
        if (null != shareListener) {
            val shareInfo = DouyinComponent.shareInfo
            if (null != shareInfo) {
                ToolHelper.appTool()?.toast("Intent出错")
                shareListener.shareError(shareInfo, SharePlatformType.tiktok)
                notifyShareResultToRN("1")
                ShareTikTokLog.i("onErrorIntent|tiktok share error")
            }
        }
        finish()
    }

    /**
     * Sends the code string as the tikTokShareResult event through ComponentEventHelper.
     */
    fun notifyShareResultToRN(code: String) {
        ShareTikTokLog.i("notify TikTok share result to RN module, code = $code")
        ComponentEventHelper.eventHandler("tikTokShareResult", code)
    }
}
