/*
 * React Native module that opens the QR scanner, decodes Base64 payloads with a repeating XOR key
 * and reads or switches the flashlight. Scanner results go back through a Callback; decoding and
 * flashlight results resolve a Promise.
 */
package com.dratetor.react.component

import android.util.Base64
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jalvivel.foundation.utils.FlashLightUtils
import com.obbedex.component.scanner.app.ScannerTool
import com.dratetor.reactnative.ReactMapUtils
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ProxyPool

class ScannerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val flashLightUtils by lazy {
        FlashLightUtils(reactContext)
    }
    override fun getName(): String {
        return "ScannerModule"
    }

    /**
     * 打开扫描二维码界面
     * @param readableMap 参数：language 界面语言，isShowPhoto 使用相册，isEnableCrop 是否裁剪图片，permissionTips 权限提示
     * @param callback 用户扫描二维码结果
     */
    @ReactMethod
    fun openScanner(readableMap: ReadableMap, callback: Callback) {
        // Falls back to the proxy pool's context when no activity is in the foreground.
        val context = currentActivity ?: ProxyPool.instance.getContext()
        // A missing or empty language becomes "cn".
        val language = ReactMapUtils.getMapStringValue(readableMap, "language").ifEmpty { "cn" }
        val isShowPhoto = ReactMapUtils.getMapBoolValue(readableMap, "isShowPhoto")
        val isEnableCrop = ReactMapUtils.getMapBoolValue(readableMap, "isEnableCrop")
        val tips = ReactMapUtils.getMapStringValue(readableMap, "permissionTips")

        ScannerTool.openScannerWithPermissionTips(context, { callback.invoke(it) },
            language, isShowPhoto, isEnableCrop, tips)
    }

    /**
     * 二维码解码
     * @param base64Content 需要解码的 Base64 内容
     * @param key 解码key
     * @param promise 完成回调，[String] 解码结果
     */
    @ReactMethod
    fun decodeQrCode(base64Content: String, key: String, promise: Promise) {
        // The input is Base64-decoded first, then the bytes are XORed with the key.
        val decodeContent = Base64.decode(base64Content, Base64.DEFAULT)

        promise.resolve(decode(decodeContent, key))
    }

    /**
     * Each output byte is content XOR a key byte chosen by position and round, and it is always
     * computed from the original content. So a later round overwrites earlier output instead of
     * applying the key twice. With 5 content bytes and a 2-byte key, count is 3. Round 0 writes
     * bytes 0 to 4 with key[j%2], round 1 rewrites bytes 3 and 4 with key[(j+1)%2], and round 2
     * starts at index 6, past the end, so it writes nothing.
     */
    private fun decode(content: ByteArray, decodeKey: String): String {
        val key = decodeKey.toByteArray(charset = Charsets.UTF_8)
        val result = ByteArray(content.size)
        try {
            // count is content length divided by key length, rounded up. An empty key divides by
            // zero, and the catch below then returns "".
            val count = (content.size / key.size) + if (content.size % key.size == 0) 0 else 1
            for (i in 0 until count) {
                for (j in (i * count).toLong() until ((i + 1) * count * key.size).toLong())
                    if (j < content.size.toLong()) result[j.toInt()] =
                        (content[j.toInt()].toInt() xor key[((j + i) % key.size).toInt()].toInt()).toByte()
            }
            return String(result, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 初始化手电筒，无需处理
     */
    @ReactMethod
    fun initFlash() {
    }

    /**
     * 获取手电筒状态
     */
    @ReactMethod
    fun doGetFlashSate(promise: Promise) {
        // Uses the same codes as ScannerComponent: 0 unavailable, 2 on, 1 available but off.
        val state = if (!flashLightUtils.isAvailable) "0"
        else if (flashLightUtils.isEnabled) "2"
        else "1"
        promise.resolve(state)

    }

    /**
     * 操作手电筒
     */
    @ReactMethod
    fun doOperateFlash(state: String, promise: Promise) {
        // Logs only whether the state equals "open", not the raw string.
        Debugger.info("doOperateFlash state:${state == "open"}")
        if (state.isNotEmpty()) {
            // Any non-empty value other than "open" turns the light off. The promise is always
            // resolved, with "" when the state is empty.
            flashLightUtils.setFlashlight(state == "open")
            promise.resolve(state)
        } else {
            promise.resolve("")
        }
    }
}
