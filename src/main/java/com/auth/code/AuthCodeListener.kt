package com.auth.code

/** The slide captcha page's results: status "success" / "failed" / "error" with the page's data. */
interface AuthCodeListener {
    fun secondVerify(status: String, data: String)
    fun error(message: String)
}
