package com.dratetor.react.component

import com.dratetor.router.model.ShareInfo
import com.dratetor.router.protocol.function.share.ShareListener
import com.dratetor.router.protocol.function.share.SharePlatformType

/** Tells the game's listener how a native WeChat share ended; a failure's reason goes to errMsg. */
class WechatShareCallback(
    private val listener: ShareListener,
    private val info: ShareInfo,
    private val type: SharePlatformType
) : WechatComponent.WechatNativeCallback {
    override fun success(successInfo: Any?) = listener.shareSuccess(info, type)

    override fun fail(errorInfo: Any?) {
        info.errMsg = errorInfo?.toString()
        listener.shareError(info, type)
    }

    override fun cancel() = listener.shareCancel(info, type)
}
