package sdk.proxy.protocol

interface DiskToolProtocol {
    /** In MB, of external storage when external is true, else of internal storage. */
    fun totalSpace(external: Boolean): Long
    fun availableSpace(external: Boolean): Long
}
