package com.auth.code

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import java.security.MessageDigest

object AuthUtil {

    /** A see-through, undimmed window, so the page draws the whole captcha. */
    @JvmStatic
    fun setWindowStyle(window: Window?) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
    }

    /** MD5 (lower-case hex) of the params as "k=v" sorted by key and joined by "&", then the key. */
    @JvmStatic
    fun getSign(key: String?, params: MutableMap<String, Any>): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + (key ?: "")
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
