/*
 * Gathers project, device, channel and account details, mostly as strings, for the React Native
 * side. Each call reads project settings, the app, disk and screen tools, or components from the
 * shared ComponentPool. Device id, ad code and om code can be overridden through the setters, and
 * the first two fall back to other sources while their stored value is empty.
 */
package sdk.proxy.component

import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.CollectionProtocol
import sdk.proxy.protocol.AppToolProtocol
import sdk.proxy.protocol.ChannelToolProtocol
import sdk.proxy.protocol.DiskToolProtocol
import sdk.proxy.protocol.ScreenToolProtocol

class RnGetInformationComponent : ExtendServiceComponent() {

    companion object {
        val TAG: String = RnGetInformationComponent::class.java.simpleName
    }

    private var channelToolProtocol: ChannelToolProtocol? = null
    private var deviceId: String = ""
    private var omCode: String = ""
    private var adCode: String = ""

    fun channelCode(): String {
        return projectInfo().channel
    }

    fun channelVersion(): String {
        return projectInfo().sdkVersion
    }

    fun projectId(): String {
        return projectInfo().appId
    }

    fun adCode(): String {
        // An empty stored value means it is not set, so this falls back to the channel tool, or to
        // "" when the tool is null or has no entry.
        if (adCode.isNotEmpty()) {
            return adCode
        }
        return channelToolProtocol?.get("adCode") ?: ""
    }

    fun systemVersion(): String? {
        return appTool()?.systemVersion
    }

    fun versionName(): String? {
        return appTool()?.appVersionName
    }

    fun versionCode(): String? {
        return appTool()?.appVersionCode
    }

    fun deviceModel(): String? {
        return appTool()?.model
    }

    fun deviceMac(): String? {
        return appTool()?.mac
    }

    /**
     * The IMEI found here is not stored, so the pool is queried on every call until setDeviceId
     * supplies a non-empty value.
     */
    fun deviceId(): String {
        if (deviceId.isNotEmpty()) {
            return deviceId
        }

        val collectionProtocol =
            ComponentPool.getInstance().getComponent<CollectionProtocol>(CollectionProtocol::class.java.canonicalName ?: "")
                    as? CollectionProtocol ?: return ""

        return collectionProtocol.getImei() ?: ""
    }

    fun buglyId(): String {
        return projectInfo().buglyId
    }

    fun firstReportTime(): String {
        return projectInfo().firstReportTime
    }

    fun isEmulator(): String {
        // With no app tool this returns the text "null", since toString on a null Boolean? gives
        // that.
        return appTool()?.isEmulator.toString()
    }

    fun sdTotalSize(): String {
        // Throws NullPointerException when diskTool() is null; otherwise the size is divided by
        // 1024 as a Float, so 2048 becomes "2.0".
        return (diskTool()?.totalSpace(true)!! / 1024f).toString()
    }

    fun sdAvailableSize(): String {
        return (diskTool()?.availableSpace(true)!! / 1024f).toString()
    }

    fun productCode(): String {
        // Concatenates appTitle and extraSign; for example, "Game" and "X" give "GameX".
        return String.format("%s%s", projectInfo().appTitle, projectInfo().extraSign)
    }

    fun deviceLanguage(): String? {
        return appTool()?.systemLanguageWithArea
    }

    fun omCode(): String {
        return omCode
    }

    fun carrier(): String? {
        return appTool()?.simOperator
    }

    fun carrierName(): String? {
        return appTool()?.simOperatorName
    }


    fun gaid(): String {
        val collectionProtocol =
            ComponentPool.getInstance().getComponent<CollectionProtocol>(CollectionProtocol::class.java.canonicalName ?: "")
                    as? CollectionProtocol
        // gaid() is queried twice, once for the log line and once for the result.
        Debugger.info("gaid : ${collectionProtocol?.gaid()}", TAG)
        return collectionProtocol?.gaid() ?: ""
    }

    fun proxyType(): String {
        // Any non-zero enterType gives "yc"; 0 gives "proxy".
        return if (projectInfo().enterType != 0) "yc" else "proxy"
    }

    fun isSelfUpdate(): String {
        // Answers "true" or "false" by whether a component is registered under that name, unlike
        // isHaveShare, which answers "1" or "0".
        return (ComponentPool.getInstance().getComponent<Any>("HwyProtocol") != null).toString()
    }

    fun isHaveShare(): String {
        return if (ComponentPool.getInstance().getComponent<Any>("ShareProtocol") != null) "1" else "0"
    }


    fun uid(): String {
        return ComponentPool.getInstance().channelComponent?.accountInfo?.uid ?: ""
    }

    fun resolution(): String? {
        return screenTool()?.screen
    }

    fun sdkRegion(): String {
        return projectInfo().area
    }

    fun loginType(): String {
        return RnComponent.doOtherComponentMethod("loginType", "", this).toString()
    }

    fun bugFlyID(): String {
        return projectInfo().bugFlyId
    }

    fun bugFlyUrl(): String {
        return projectInfo().bugFlyUrl
    }

    fun sdkParamsAppId(): String {
        return projectInfo().sdkParamsAppID
    }

    fun sdcardCachePath(): String {
        // externalCacheDir can be null, for example when external storage is not available, and
        // the !! below then throws.
        val file = context.externalCacheDir
        file?.mkdirs()
        return file!!.absolutePath
    }

    fun areaInfo(): String {
        // A non-null field value that is not a String throws ClassCastException; null gives "".
        return proxyPool().getField("areaInfo") as String? ?: ""
    }

    /**
     * A non-empty value here takes precedence over the pool lookup in deviceId(); setting ""
     * restores the lookup.
     */
    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun setOmCode(omCode: String) {
        this.omCode = omCode
    }

    fun setAdCode(adCode: String) {
        this.adCode = adCode
    }

}
