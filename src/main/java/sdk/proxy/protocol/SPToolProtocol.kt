/*
 * Declares string reads by key, with or without a default, and a string write.
 */
package sdk.proxy.protocol

interface SPToolProtocol {
    fun getString(key: String, def: String): String?
    fun getString(key: String): String?
    fun setString(key: String, value: String)
}
