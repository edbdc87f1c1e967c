/*
 * Declares an emptiness test that accepts null, and a string digest.
 */
package sdk.proxy.protocol

interface StringToolProtocol {
    fun isEmpty(s: String?): Boolean
    fun MD5(s: String): String
}
