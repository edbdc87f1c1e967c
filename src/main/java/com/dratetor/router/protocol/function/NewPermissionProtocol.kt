package com.dratetor.router.protocol.function

import com.dratetor.sdkpermission.PermissionResultCallBack

/** Asks the user for runtime permissions; the answer goes to the listener. */
interface NewPermissionProtocol {
    fun checkPermission(permissions: Array<String>, listener: PermissionResultCallBack)
}
