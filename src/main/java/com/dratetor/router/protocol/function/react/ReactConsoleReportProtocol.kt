/*
 * Passes an SDK event string on to the game.
 */
package com.dratetor.router.protocol.function.react

interface ReactConsoleReportProtocol {
    fun sdkEventToGame(info: String)
}
