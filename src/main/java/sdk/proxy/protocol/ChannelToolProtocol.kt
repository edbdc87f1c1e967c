/*
 * Declares a single lookup by key whose result may be null.
 */
package sdk.proxy.protocol

interface ChannelToolProtocol {
    fun get(key: String): String?
}
