package sdk.proxy.protocol

interface ProjectToolProtocol {
    /** True when called again too soon after the last call. */
    fun isFastClick(): Boolean
    fun exitGame()
    fun getProxyInfoByKey(key: String): String?
}
