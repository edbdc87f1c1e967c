package com.dratetor.react.component.sdk.cn

import com.dratetor.sdkpermission.PermissionResultCallBack
import com.facebook.react.bridge.Promise

/** Resolves JS's permission request: true when every permission was granted, else false. */
class PermissionCallback(private val promise: Promise) : PermissionResultCallBack {

    override fun onBasicPermissionFailed() = promise.resolve(false)

    override fun onBasicPermissionFailedNeedRational() = promise.resolve(false)

    override fun onBasicPermissionSuccess() = promise.resolve(true)
}
