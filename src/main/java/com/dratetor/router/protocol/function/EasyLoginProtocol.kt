/*
 * Told how pre-login ended; a failure's message may be null.
 */
package com.dratetor.router.protocol.function

interface EasyLoginProtocol {
    fun preLoginSuccess()
    fun preLoginFail(msg: String?)
}
