package com.dratetor.router.listener

/** The answer of a request to the SDK's server: its body, or why there is none. */
interface RequestListener {
    fun onSuccess(result: String)
    fun onFail(msg: String)
}
