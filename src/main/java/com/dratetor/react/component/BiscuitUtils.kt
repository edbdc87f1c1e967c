/*
 * Top-level helpers that hand image compression and bitmap-to-bytes conversion to the
 * BiscuitProtocol component found in ComponentPool, and do nothing when it is absent.
 */
package com.dratetor.react.component

import android.graphics.Bitmap

import com.dratetor.router.pool.ComponentPool

import sdk.proxy.component.biscuit.CompressListener
import sdk.proxy.protocol.BiscuitProtocol

fun compressImage(imgPath: String,listener: CompressListener){
    (ComponentPool.getInstance().getComponent(BiscuitProtocol::class.java.canonicalName ?: "") as? BiscuitProtocol)?.compressImage(60,imgPath,listener)
}


fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    // Gives an empty array, never null, when no component is registered or the call returns null.
    return (ComponentPool.getInstance().getComponent(BiscuitProtocol::class.java.canonicalName ?: "") as? BiscuitProtocol)?.bmpToByteArray(bmp,needRecycle)?: ByteArray(0)
}
