/*
 * Reads an image file and tries to find a QR code in it, reporting the outcome through
 * DecodeImageResult. The image is first turned to greyscale. Decoding is then retried at shrinking
 * target sizes, starting from the larger side capped at 1500 px and dropping 10 px each time until
 * the size is no longer above 150. The listener receives status 1 with the decoded text, 0 if no
 * size worked, or 2 if the file could not be loaded.
 */
package sdk.proxy.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.dratetor.router.internal.Debugger

import java.util.Hashtable

class DecodeImage {

    private val maxSize = 1500
    private val minSize = 150

    companion object {
        val TAG: String = "DecodeImage"
    }

    fun doDecodeImage(path: String, listener: DecodeImageResult) {
        val bitmap = convertGreyImg(path)
        Debugger.info("bitmap = $bitmap", TAG)
        if (bitmap != null) {
            var size = initImageSize(bitmap)
            // For an 800x1200 image, attempts run at 1200, 1190, down to 160. That is 105 decodes.
            // The first success returns at once.
            while (size > minSize) {
                val result = decodeImage(reSize(size, bitmap))
                if (result != null) {
                    listener.result(path, 1, result.toString())
                    return
                }
                size -= 10
            }
            listener.result(path, 0, "")
        } else {
            listener.result(path, 2, "")
        }
    }

    /**
     * The larger side is used when both sides fit within maxSize. Otherwise the start is maxSize:
     * 2000x1000 starts at 1500, and reSize then scales it to 1500x750.
     */
    private fun initImageSize(bitmap: Bitmap) =
            if (bitmap.width <= maxSize && bitmap.height <= maxSize) {
                if (bitmap.height > bitmap.width) bitmap.height else bitmap.width
            } else {
                maxSize
            }

    private fun convertGreyImg(path: String): Bitmap? {

        try {
            // A file that cannot be decoded gives a null bitmap. Reading its width then throws,
            // and the catch turns that into null, which becomes status 2.
            val img = BitmapFactory.decodeFile(path)
            val width = img.width //获取位图的宽
            val height = img.height //获取位图的高
            val pixels = IntArray(width * height) //通过位图的大小创建像素点数组
            img.getPixels(pixels, 0, width, 0, 0, width, height) //将位图内容转换成数组
            for (i in 0 until height) {
                for (j in 0 until width) {
                    val grey = pixels[width * i + j]
                    val red = (grey and 0x00FF0000 shr 16).toFloat()//位运算来进行高低16位的位移
                    val green = (grey and 0x0000FF00 shr 8).toFloat()
                    val blue = (grey and 0x000000FF).toFloat()
                    // Weighted sum of the channels. A pure red pixel with red 200 gives 200*0.3 =
                    // 60, so it becomes opaque 0xFF3C3C3C.
                    var greyScale = (red * 0.3 + green * 0.59 + blue * 0.11).toInt()
                    greyScale = 0xFF000000.toInt() or (greyScale shl 16) or (greyScale shl 8) or greyScale
                    pixels[width * i + j] = greyScale
                }
            }
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565) //将像素点数组转换成位图
            result.setPixels(pixels, 0, width, 0, 0, width, height)
            return result
        } catch (e: Exception) {
            return null
        }

    }

    private fun reSize(maxSize: Int, bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        if (w > maxSize || h > maxSize) {
            // Scales by the longer side so it equals maxSize and the aspect ratio is kept. A
            // bitmap already within maxSize is returned unchanged.
            val scale = if (w > h) maxSize.toFloat() / w else maxSize.toFloat() / h
            val matrix = Matrix()
            matrix.postScale(scale, scale) // 长和宽放大缩小的比例
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
        }
        return bitmap
    }

    private fun decodeImage(bm: Bitmap): Result? {
        return try {
            val hints = Hashtable<DecodeHintType, Any>()
            hints[DecodeHintType.CHARACTER_SET] = "utf-8"

            val intArray = IntArray(bm.width * bm.height)
            //copy pixel data from the Bitmap into the 'intArray' array
            bm.getPixels(intArray, 0, bm.width, 0, 0, bm.width, bm.height)
            val reader = QRCodeReader()
            val source = RGBLuminanceSource(bm.width, bm.height, intArray)
            // Any failure, including no QR code found, is caught and returns null, which tells the
            // loop to try the next smaller size.
            reader.decode(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    interface DecodeImageResult {
        /**
         * status is 1 for decoded, 0 for none found, and 2 for an unreadable image. qrmsg is empty
         * unless status is 1.
         */
        fun result(path: String, status: Int, qrmsg: String)
    }
}
