package com.GF.framework.request

import com.dratetor.router.listener.RequestListener

/** The channel's login, verified by the SDK's server. */
object LoginRequest {
    fun request(params: Map<String, String>, listener: RequestListener) {
        RequestHelper.request("loginVerify.do", HashMap(params), RequestListenerCallback(listener))
    }
}
