/*
 * Offers a null-or-empty test and an MD5 digest; each of the digest's 16 bytes becomes two hex
 * digits, so the digest is always 32 characters long.
 */
package sdk.proxy.component

import com.dratetor.router.component.ServiceComponent
import java.security.MessageDigest
import sdk.proxy.protocol.StringToolProtocol

class StringToolComponent : ServiceComponent(), StringToolProtocol {
    override fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

    /** Lower-case hex of the UTF-8 bytes' MD5. */
    override fun MD5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
