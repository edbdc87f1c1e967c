package com.dratetor.react.component

import com.dratetor.router.model.ShareInfo
import com.dratetor.router.protocol.function.share.ShareListener
import com.dratetor.router.protocol.function.share.SharePlatformType
import com.sina.weibo.sdk.common.UiError

/** Tells the game's listener how a native Weibo share ended; a failure's message goes to errMsg. */
class ShareNativeCallback(private val listener: ShareListener, private val info: ShareInfo) :
    SinaShareComponent.WbNativeCallback {
    override fun fail(uiError: UiError?) {
        info.errMsg = uiError?.errorMessage
        listener.shareError(info, SharePlatformType.weibo)
    }

    override fun success(successObj: Any?) = listener.shareSuccess(info, SharePlatformType.weibo)

    override fun cancel() = listener.shareCancel(info, SharePlatformType.weibo)
}
