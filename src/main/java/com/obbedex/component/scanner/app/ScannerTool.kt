package com.obbedex.component.scanner.app

import android.content.Context
import android.content.Intent

/** Opens the QR scan screen; the decoded text goes to the result callback. */
object ScannerTool {
    internal var resultCallback: ((String) -> Unit)? = null

    @JvmStatic
    fun openScannerWithPermissionTips(
        context: Context, callback: (String) -> Unit, language: String,
        isShowPhoto: Boolean, isEnableCrop: Boolean, permissionTips: String
    ) {
        resultCallback = callback
        val intent = Intent(context, ScannerActivity::class.java)
            .putExtra("language", language)
            .putExtra("isShowPhoto", isShowPhoto)
            .putExtra("permissionTips", permissionTips)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Hands the decoded text to the waiting caller once. */
    internal fun deliver(result: String) {
        val callback = resultCallback ?: return
        resultCallback = null
        callback(result)
    }
}
