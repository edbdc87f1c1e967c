package sdk.proxy.protocol

interface ScreenToolProtocol {
    /** True in landscape. */
    fun screenOrientation(): Boolean
    /** "width*height" in pixels. */
    val screen: String?
}
