/*
 * Receives a component's params as JSON, events for the game, and push params.
 */
package com.dratetor.router.protocol.function

interface IntelligentProtocol {
    fun sendComponentParams(name: String, paramsJson: String)
    fun sdkEventToGame(info: String)
    fun setPushParams(params: Map<String, Any>)
}
