/*
 * Reads and writes strings in one private SharedPreferences file named "proxy_sp", opened from the
 * component's context on every call.
 */
package sdk.proxy.component

import android.content.Context
import com.dratetor.router.component.ServiceComponent
import sdk.proxy.protocol.SPToolProtocol

/** The SDK's own preferences. */
class SpToolComponent : ServiceComponent(), SPToolProtocol {
    private fun prefs() = context.getSharedPreferences("proxy_sp", Context.MODE_PRIVATE)

    override fun getString(key: String, def: String): String? = prefs().getString(key, def)

    /**
     * With no stored value for the key, this overload returns "" rather than null.
     */
    override fun getString(key: String): String? = prefs().getString(key, "")

    override fun setString(key: String, value: String) {
        prefs().edit().putString(key, value).apply()
    }
}
