package com.auth.code

/** Receives what the captcha page sends through the bridge. */
interface JavaScriptBridgeListener {
    enum class ListenerType { Normal, Log, Load }

    fun javaScriptCallback(listenerType: ListenerType, status: String, msg: String)
}
