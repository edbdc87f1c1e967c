package com.dratetor.react.component.impl

import java.io.File

/** Whole-file text reads and writes (UTF-8). */
object FileUtils {

    /** The file's text, or null when it cannot be read. */
    @JvmStatic
    fun readFileContent(file: File): String? = try {
        file.readText()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    @JvmStatic
    fun writeFile(file: File, content: String) {
        try {
            file.parentFile?.mkdirs()
            file.writeText(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
