package com.dratetor.router.protocol.function

/** Network diagnosis of the SDK's domains, in the game's language. */
interface NetworkProtocol {
    fun setLanguage(language: String)
    fun checkDomain(info: String)
}
