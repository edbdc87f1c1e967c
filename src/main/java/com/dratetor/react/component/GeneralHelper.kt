/*
 * Copies a finished video into the shared album, then deletes the original and tells the listener;
 * the listener's error is called only when the source is missing or the MediaStore row or its
 * stream cannot be made.
 */
package com.dratetor.react.component

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object GeneralHelper {

    interface MoveFileListener {
        fun error()
        fun success()
    }

    /**
     * Moves a video into the album (DCIM/appTitle): through MediaStore from Android Q, else as a
     * file that the media scanner then adds.
     */
    @JvmStatic
    fun moveFileToDCIM(context: Context, path: String, appTitle: String, listener: MoveFileListener) {
        val source = File(path)
        // A missing path or a directory fails before anything is created.
        if (!source.isFile) {
            listener.error()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, source.name)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + appTitle)
            }
            val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            val out = uri?.let { context.contentResolver.openOutputStream(it) }
            // Either a null insert or a stream that cannot be opened ends here without deleting
            // the source.
            if (out == null) {
                listener.error()
                return
            }
            out.use { o -> source.inputStream().use { it.copyTo(o) } }
        } else {
            val target = File(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appTitle), source.name)
            target.parentFile?.mkdirs()
            // true overwrites an earlier file of the same name in the album folder.
            source.copyTo(target, true)
            MediaScannerConnection.scanFile(context, arrayOf(target.path), arrayOf("video/mp4"), null)
        }
        // Runs only after the copy; a copy that throws reaches the caller with the source kept and
        // no listener call.
        source.delete()
        listener.success()
    }
}
