package com.dratetor.router.protocol.function

/** The micro-client (cloud game) environment, where the game runs remotely. */
interface YybMicroCloudProtocol {
    fun isMicroEnv(): Boolean
    fun sendDataToCloudGame(type: MicroEventType, data: String)
    fun interruptGameCallback(data: String)
}
