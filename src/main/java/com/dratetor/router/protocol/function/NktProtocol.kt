/*
 * Passes the game's callback info on as one string.
 */
package com.dratetor.router.protocol.function

interface NktProtocol {
    fun sendGameCallbackInfo(info: String)
}
