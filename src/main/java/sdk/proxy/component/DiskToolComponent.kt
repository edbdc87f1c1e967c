/*
 * Reports total and free space of external storage or the data partition in whole mebibytes,
 * truncated by integer division: 1,572,864,000 bytes gives 1500.
 */
package sdk.proxy.component

import android.os.Environment
import android.os.StatFs
import com.dratetor.router.component.ServiceComponent
import sdk.proxy.protocol.DiskToolProtocol

class DiskToolComponent : ServiceComponent(), DiskToolProtocol {
    private fun stat(external: Boolean) =
        StatFs((if (external) Environment.getExternalStorageDirectory() else Environment.getDataDirectory()).path)

    override fun totalSpace(external: Boolean): Long = stat(external).totalBytes / (1024 * 1024)

    override fun availableSpace(external: Boolean): Long = stat(external).availableBytes / (1024 * 1024)
}
