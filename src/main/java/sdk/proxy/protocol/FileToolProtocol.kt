/*
 * Declares a single operation that takes a directory as a java.io.File.
 */
package sdk.proxy.protocol

import java.io.File

interface FileToolProtocol {
    fun deleteAllFilesOfDir(dir: File)
}
