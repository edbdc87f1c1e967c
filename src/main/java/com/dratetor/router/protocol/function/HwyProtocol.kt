/*
 * Supplies uuid, appid, token and uid as non-null strings.
 */
package com.dratetor.router.protocol.function

interface HwyProtocol {
    fun uuid(): String
    fun appid(): String
    fun token(): String
    fun uid(): String
}
