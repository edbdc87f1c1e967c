/*
 * Draws a text value as a QR code bitmap inside a React Native image view and puts a drawable logo
 * at its centre. The manager creates a private ImageView subclass that holds the props. Each
 * drawing setter stores its value and calls createQRImage, which encodes the code with ZXing at
 * the stored pixel size, fills a pixel array from the bit matrix, then passes the bitmap to
 * addLogo. Any exception while encoding or decoding is printed, and setImageBitmap is not reached.
 */
package com.dratetor.react.component.sdk.cn.viewmanager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.text.TextUtils
import android.widget.ImageView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.jalvivel.foundation.utils.ReflectResourcer
import com.jalvivel.foundation.utils.Utility
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.dratetor.react.component.sdk.cn.R
import com.dratetor.router.internal.Debugger
import java.util.Hashtable

/**
 * Size, code, logo and level are kept on each view, as the one manager serves every view. Props can
 * arrive in any order, so each setter redraws only once a size and a code are both set.
 */
class QRCodeImageView : SimpleViewManager<ImageView>() {

    private class QRImage(context: Context) : ImageView(context) {
        /**
         * Side length in pixels after conversion; 0 means no size has arrived yet, and no bitmap
         * is drawn until it is positive.
         */
        var qrCodeSize = 0

        var code = ""

        /**
         * Drawable resource name; a blank value selects the bundled qrcode_logo.
         */
        var qrCodeLogo = ""

        /**
         * Stays M until a valid errorCorrectionLevel prop replaces it.
         */
        var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.M
    }

    override fun getName(): String = "QRCodeImageView"

    override fun createViewInstance(reactContext: ThemedReactContext): ImageView {
        val imageView = QRImage(reactContext)
        // CENTER shows the bitmap at its own pixel size without scaling it to the view.
        imageView.scaleType = ImageView.ScaleType.CENTER
        return imageView
    }


    @ReactProp(name = "qrCodeSize")
    fun setQrCodeSize(imageView: ImageView, size: Int) = with(imageView as QRImage) {
        // The prop goes through Utility.dip2px, and the result becomes both the width and the
        // height of the generated bitmap.
        this.qrCodeSize = Utility.dip2px(imageView.context.applicationContext, size.toFloat())
        if (this.qrCodeSize > 0 && code.isNotEmpty()) {
            createQRImage(imageView, code)
        } else {
            Debugger.info("qrCodeSize = ${this.qrCodeSize}, code = $code", name)
        }
    }

    @ReactProp(name = "qrCode")
    fun setQrCode(imageView: ImageView, code: String) = with(imageView as QRImage) {
        this.code = code
        // Only the size is checked here; createQRImage returns early when the code is empty.
        if (qrCodeSize > 0) {
            createQRImage(imageView, code)
        } else {
            Debugger.info("qrCodeSize can't get", name)
        }
    }

    @ReactProp(name = "qrCodeLogo")
    fun setQrCodeLogo(imageView: ImageView, qrCodeLogoResName: String) = with(imageView as QRImage) {
        Debugger.info("qrCodeLogoResName = $qrCodeLogoResName", name)
        this.qrCodeLogo = qrCodeLogoResName
        if (qrCodeSize > 0 && code.isNotEmpty()) {
            createQRImage(imageView, code)
        } else {
            Debugger.info("qrCodeSize and code can't get", name)
        }
    }

    @ReactProp(name = "errorCorrectionLevel")
    fun setErrorCorrectionLevel(imageView: ImageView, bits: Int) = with(imageView as QRImage) {
        try {
            // ZXing's forBits maps 0, 1, 2 and 3 to M, L, H and Q and throws for any other value,
            // which leaves the previous level in place.
            this.errorCorrectionLevel =
                ErrorCorrectionLevel.forBits(bits)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createQRImage(view: ImageView, content: String) = with(view as QRImage) {
        try {
            //内容为空则不生成
            if (TextUtils.isEmpty(content)) {
                return@with
            }
            val hashtable = Hashtable<EncodeHintType, Any>()
            // 编码
            hashtable[EncodeHintType.CHARACTER_SET] = "utf-8"
            // 边框距
            hashtable[EncodeHintType.MARGIN] = "0"
            // 容错性，默认中等
            hashtable[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel
            // Width and height are equal, so the matrix has qrCodeSize by qrCodeSize cells.
            val bitMatrix =
                QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hashtable)
            // Row-major layout, indexed as y * qrCodeSize + x; a size of 300 gives 90000 entries.
            val pixels = IntArray(qrCodeSize * qrCodeSize)
            //下面这里按照二维码的算法，逐个生成二维码的图片，生成二维码的过程
            for (y in 0 until qrCodeSize) {
                for (x in 0 until qrCodeSize) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrCodeSize + x] = 0xff000000.toInt()
                    } else {
                        // Dark modules are opaque black, and the other cells get a colour whose
                        // alpha byte is zero.
                        pixels[y * qrCodeSize + x] = 0x0000a0e9
                    }
                }
            }
            val bitmap =
                Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, qrCodeSize, 0, 0, qrCodeSize, qrCodeSize)
            val drawableId = if (qrCodeLogo.isNotBlank()) {
                ReflectResourcer.getDrawableId(view.context.applicationContext, qrCodeLogo)
            } else {
                R.drawable.qrcode_logo
            }
            // If the resource cannot be decoded, logo is null and addLogo returns the plain code.
            val logo = BitmapFactory.decodeResource(view.resources, drawableId)
            //显示到一个ImageView上面
            view.setImageBitmap(addLogo(bitmap, logo))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 在二维码中间添加Logo图
     */
    private fun addLogo(src: Bitmap, logo: Bitmap?): Bitmap {
        if (logo == null) {
            return src
        }
        //获取图片的宽高
        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height
        if (logoWidth == 0 || logoHeight == 0) {
            return src
        }
        //logo大小为二维码整体大小的1/5
        val scaleFactor = srcWidth / 5f / logoWidth
        var bitmap: Bitmap? =
            Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap!!)
            canvas.drawBitmap(src, 0f, 0f, null)
            // Scaling is done around the centre, so the logo placed at its centred unscaled
            // position stays centred. A 120 px logo at 90..210 shrinks about 150 to 120..180.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f)
            canvas.drawBitmap(
                logo,
                (srcWidth - logoWidth) / 2f,
                (srcHeight - logoHeight) / 2f,
                null
            )
            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap = null
        }
        return bitmap!!
    }
}
