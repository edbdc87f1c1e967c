/*
 * Copies a share image into the app's external Pictures directory under a millisecond-timestamp
 * name and reports the saved path through a Callback. doGetImage stores the context, creates the
 * directory and picks a source: the app icon named in manifest metadata for an empty path, a
 * download for a string containing an http or https scheme, and otherwise a local file. Every
 * source ends in writeImage, which saves a Bitmap or copies an InputStream and then posts success
 * or failure through callbackOnMainThread on the UI token. Only the download step runs on a
 * background thread.
 */
package com.dratetor.react.component.kt.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.dratetor.event.task.ExecRunnable
import com.dratetor.event.task.ThreadExecutors
import com.dratetor.event.task.ThreadToken
import com.dratetor.router.helper.ToolHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

class ShareImageTool private constructor() {

    interface Callback {
        fun onGetImageSuccess(opName: String)
        fun onGetImageFail(errMsg: String)
    }

    companion object {
        /**
         * Created lazily on first access. The constructor is private, so this is the only
         * instance, and the context field below is shared by every caller.
         */
        val instance: ShareImageTool by lazy { ShareImageTool() }
    }

    /**
     * Holds the context from the most recent doGetImage call. The local and remote methods read it
     * with !!, so calling them before any doGetImage throws.
     */
    internal var context: Context? = null

    @Throws(PackageManager.NameNotFoundException::class)
    fun doGetImage(context: Context, imagePath: String, next: Callback) {
        this.context = context
        // The !! throws when the system returns no external files directory. mkdirs ensures the
        // directory exists before any branch writes a file into it.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        dir.mkdirs()
        val stringTool = ToolHelper.stringTool()
        // When the string tool is null, an empty path does not reach the default icon. It falls
        // through to the URL check and the local-file branch instead.
        if (null != stringTool && stringTool.isEmpty(imagePath)) {
            getImageFromDefault(context, next)
            return
        }
        if (imagePath.contains("https://") || imagePath.contains("http://")) {
            getImageFromRemote(imagePath, next)
            return
        }
        getImageFromLocal(imagePath, next)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getImageFromDefault(context: Context, next: Callback) {
        try {
            val tool = ToolHelper.appTool()!!
            // The metadata value names a drawable, which the reflect tool turns into a resource
            // id. Only Resources.NotFoundException is caught, so a null tool makes the !! throw to
            // the caller.
            val iconName = tool.getMetaData("bjm_icon_name")
            val id = ToolHelper.reflectTool()!!.getDrawableId(iconName)
            val inputStream: InputStream = context.resources.openRawResource(id)
            val toPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
            // The name is the current epoch milliseconds plus ".png", for example
            // "1700000000000.png". Two saves in the same millisecond therefore produce the same
            // name.
            val toFile = File(toPath + File.separator + System.currentTimeMillis() + ".png").toString()
            writeImage(inputStream, toFile, next)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            next.onGetImageFail("Resources.NotFoundException")
        }

    }

    fun getImageFromLocal(imagePath: String, next: Callback) {
        try {
            // Failures here call next directly on the caller's thread with a specific message.
            // They do not go through callbackOnMainThread.
            val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            if (!sdCardExist) {
                ShareLog.log("getImageFromLocal|sdcard not mount!!!")
                next.onGetImageFail("sdcard not mount!!!")
                return
            }
            val fromFile = File(imagePath)
            ShareLog.log("getImageFromLocal|input file|$fromFile")
            // A missing file is reported as "FileNotFoundException". Any other exception
            // propagates to the caller.
            val inputStream: InputStream = FileInputStream(fromFile)
            val toPath = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
            val toFile = File(toPath + File.separator + System.currentTimeMillis() + ".png")
            ShareLog.log("getImageFromLocal|output file|$toFile")
            writeImage(inputStream, toFile.toString(), next)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            next.onGetImageFail("FileNotFoundException")
        }

    }

    fun getImageFromRemote(urlStr: String?, next: Callback) {
        // The mount check, download and write all run on the BACKGROUND token. Every failure path
        // ends in a UI-thread callback that carries the fixed error message.
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                try {
                    val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                    if (!sdCardExist) {
                        ShareLog.log("getImageFromRemote|sdcard not mount!!!")
                        callbackOnMainThread(false, "", next)
                        return
                    }
                    val url = URL(urlStr)
                    // decodeStream returns null for data it cannot decode. That case is turned
                    // into an IOException, so it reaches the same failure callback as a network
                    // error.
                    val bitmap = BitmapFactory.decodeStream(url.openStream()) ?: throw IOException("not an image: $url")
                    ShareLog.log("getImageFromRemote|input file|$url")
                    val toPath = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
                    val toFile = File(toPath + File.separator + System.currentTimeMillis() + ".png")
                    ShareLog.log("getImageFromRemote|output file|$toFile")
                    writeImage(bitmap, toFile.toString(), next)
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                    callbackOnMainThread(false, "", next)
                } catch (e: IOException) {
                    e.printStackTrace()
                    callbackOnMainThread(false, "", next)
                }

            }
        }, ThreadToken.BACKGROUND)
    }

    /**
     * Accepts either a Bitmap or an InputStream. For any other type the output file is still
     * created empty and success is reported. FileOutputStream truncates an existing file with the
     * same name.
     */
    internal fun writeImage(input: Any, outFileName: String, next: Callback) {
        var fileOutputStream: FileOutputStream? = null
        try {
            val file = File(outFileName)
            if (!file.exists()) {
                file.createNewFile()
            }
            fileOutputStream = FileOutputStream(file)
            if (input is Bitmap) {
                // The Bitmap is encoded as JPEG at quality 100, whatever the extension of
                // outFileName.
                input.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            } else if (input is InputStream) {
                // available() only sizes the buffer. The loop keeps reading until read() returns
                // -1, so a short estimate does not truncate the copy.
                val size = input.available()
                // a zero-length buffer would make read() return 0 forever
                val buffer = ByteArray(if (size > 0) size else 1024)
                var len: Int
                while (true) {
                    len = input.read(buffer)
                    if (len == -1) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, len)
                }
                input.close()
            }
            // Success is posted before the finally block flushes and closes the stream.
            callbackOnMainThread(true, outFileName, next)
        } catch (e: Exception) {
            e.printStackTrace()
            callbackOnMainThread(false, "", next)
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    callbackOnMainThread(false, "", next)
                }

            }
        }
    }

    /**
     * Posts the result to the UI token, so callers get the outcome on the main thread even when
     * the work ran in the background. Failures always carry the same fixed message.
     */
    internal fun callbackOnMainThread(isSucc: Boolean, outFileName: String, callback: Callback) {
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                if (isSucc) {
                    callback.onGetImageSuccess(outFileName)
                } else {
                    callback.onGetImageFail("读写文件失败")
                }
            }
        }, ThreadToken.UI)
    }
}
