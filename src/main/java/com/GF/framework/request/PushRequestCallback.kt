package com.GF.framework.request

import com.dratetor.router.internal.Debugger

/** The push token registration's answer is only logged. */
class PushRequestCallback : RequestHelper.Callback {
    override fun onResponse(body: String) {
        Debugger.info("register push: $body")
    }

    override fun onError(msg: String) {
        Debugger.info("register push failed: $msg")
    }
}
