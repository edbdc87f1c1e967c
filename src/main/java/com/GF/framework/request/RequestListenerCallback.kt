package com.GF.framework.request

import com.dratetor.router.listener.RequestListener

/** Hands the server's answer to the one who asked. */
class RequestListenerCallback(private val listener: RequestListener) : RequestHelper.Callback {
    override fun onResponse(body: String) {
        listener.onSuccess(body)
    }

    override fun onError(msg: String) {
        listener.onFail(msg)
    }
}
