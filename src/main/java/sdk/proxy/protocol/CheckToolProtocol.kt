/*
 * Declares three yes-or-no environment checks and a check of a component's JSON params.
 */
package sdk.proxy.protocol

interface CheckToolProtocol {
    fun checkIsRoot(): Boolean
    fun checkIsXposedExist(): Boolean
    fun checkIsDebug(): Boolean
    fun checkComponentParams(name: String, paramsJson: String)
}
