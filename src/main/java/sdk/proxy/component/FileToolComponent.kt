/*
 * Deletes everything inside a directory but keeps the directory itself; when listFiles gives null,
 * nothing happens.
 */
package sdk.proxy.component

import com.dratetor.router.component.ServiceComponent
import java.io.File
import sdk.proxy.protocol.FileToolProtocol

class FileToolComponent : ServiceComponent(), FileToolProtocol {
    override fun deleteAllFilesOfDir(dir: File) {
        dir.listFiles()?.forEach { if (it.isDirectory) it.deleteRecursively() else it.delete() }
    }
}
