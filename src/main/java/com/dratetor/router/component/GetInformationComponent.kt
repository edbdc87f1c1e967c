/*
 * Answers string-valued queries about the app, device, channel and account, returning each result
 * as text (flags as "1"/"0", sizes as decimals) and falling back to an empty string or a fixed
 * default when a source is missing. Most values come from projectInfo(), AppInfoData or tools
 * reached through the base component. Several device queries first look for a non-empty value
 * stored through microTool, but only when proxyPool() reports a cloud environment. enterGame
 * writes a per-uid marker that alreadyCreateRole later reads, so role-creation state depends on
 * that call order.
 */
package com.dratetor.router.component

import android.provider.Settings
import android.text.TextUtils

import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.tools.BaseSdkTools
import com.jalvivel.foundation.utils.SpUtil
import com.jalvivel.foundation.utils.Utility
import com.dratetor.router.core.Util
import com.dratetor.router.helper.ChannelHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.HwyProtocol
import com.dratetor.router.protocol.function.ShareProtocol
import com.dratetor.router.utils.Params

import java.io.File

import sdk.proxy.component.MicroToolComponent

class GetInformationComponent : ExtendServiceComponent() {

    //获取子渠道
    fun channelCode(): String {
        return projectInfo().channel
    }

    //获取渠道SDK版本
    fun channelVersion(): String {
        return projectInfo().sdkVersion
    }

    //FT对应的记录ID
    fun projectId(): String {
        return projectInfo().appId
    }

    //推广渠道
    fun adCode(): String {
        return ChannelHelper.adCode.run {
            takeIf { isNotEmpty() } ?: EMPTY_STRING
        }
    }

    //系统版本号
    fun systemVersion(): String {
        // In a cloud environment, a non-empty systemVersion stored through microTool overrides the
        // local value; an empty or missing one falls through to appTool().
        microTool?.let {
            if (proxyPool().isCloudEnv) {
                it.getLocalSpValue("systemVersion")?.takeIf { s -> s.isNotEmpty() }?.let { systemVersion ->
                    return systemVersion
                }
            }
        }
        return appTool()?.systemVersion ?: EMPTY_STRING
    }

    //系统OS
    fun systemOS(): String {
        // Only the cloud override can change the result; otherwise the OS is always the literal
        // "android".
        microTool?.let {
            if (proxyPool().isCloudEnv)
                it.getLocalSpValue("SystemOS")?.takeIf { s -> s.isNotEmpty() }?.let { systemOS ->
                    return systemOS
                }
        }
        return "android"
    }

    //对外版本名
    fun versionName(): String {
        return appTool()?.appVersionName ?: EMPTY_STRING

    }

    //对外版本号
    fun versionCode(): String {
        return appTool()?.appVersionCode ?: EMPTY_STRING
    }

    //设备型号
    fun deviceModel(): String {
        microTool?.let {
            if (proxyPool().isCloudEnv) {
                it.getLocalSpValue("deviceModel")?.takeIf { s -> s.isNotEmpty() }?.let { deviceModel ->
                    return deviceModel
                }
            }
        }
        return appTool()?.model ?: EMPTY_STRING
    }

    //mac地址
    fun deviceMac(): String {
        return AppInfoData.getMac() ?: EMPTY_STRING
    }

    //设备ID
    fun deviceId(): String {
        return AppInfoData.getUniqueId() ?: EMPTY_STRING
    }

    //tinkApk路径
    fun tinkeApkPath(): String {
        // The !! throws NullPointerException when no external files directory is available; the
        // returned path always ends with a slash.
        return context.getExternalFilesDir(EMPTY_STRING)!!.absolutePath + "/tinker/patches/"
    }

    //bugly ID
    fun buglyId(): String {
        return projectInfo().buglyId
    }


    //首次请求时间（渠道包中第一次有网络请求到SDK服务器端的时间）
    fun firstReportTime(): String {
        return projectInfo().firstReportTime
    }

    //是否为模拟器
    fun isEmulator(): String {
        // A missing appTool counts as not an emulator, so the result is "false".
        return (appTool()?.isEmulator ?: false).toString()
    }

    //设备SD总大小
    fun sdTotalSize(): String {
        // The tool's figure is divided by 1024 and printed as a float: 2048 becomes "2.0", and a
        // missing tool gives "0.0".
        return ((diskTool()?.totalSpace(true) ?: 0) / 1024f).toString()
    }


    //设备SD可用大小
    fun sdAvailableSize(): String {
        return ((diskTool()?.availableSpace(true) ?: 0) / 1024f).toString()
    }

    //项目名称
    fun productCode(): String {
        // Concatenates without a separator: title "Game" and extraSign "_b" give "Game_b".
        return projectInfo().appTitle + projectInfo().extraSign
    }

    //设备使用语言
    fun deviceLanguage(): String {
        return appTool()?.systemLanguageWithArea ?: "zh-CN"
    }

    //设备UUID
    fun omCode(): String {
        return AppInfoData.getUuid() ?: EMPTY_STRING
    }


    //运营商id
    fun carrier(): String {
        return appTool()?.simOperator ?: EMPTY_STRING
    }

    //运营商name
    fun carrierName(): String {
        return appTool()?.simOperatorName ?: EMPTY_STRING
    }

    //androidID
    fun deviceAndroidID(): String {
        // Cloud override first, as in systemVersion; otherwise reads the platform ANDROID_ID, and
        // any exception from the resolver yields "".
        microTool?.let {
            if (proxyPool().isCloudEnv)
                it.getLocalSpValue("deviceAndroidID")?.takeIf { s -> s.isNotEmpty() }
                    ?.let { androidID ->
                        return androidID
                    }
        }
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            EMPTY_STRING
        }

    }


    //MicroTool
    private var microTool: MicroToolComponent? = null

    private var eventManage: EventManageComponent? = null


    //谷歌广告ID
    fun gaid(): String {
        return AppInfoData.getGoogleAdvertisingId()
    }

    fun proxyType(): String {
        // Any non-zero enterType selects "yc"; only 0 selects "proxy".
        return if (projectInfo().enterType != 0) {
            "yc"
        } else {
            "proxy"
        }
    }


    //包的广告平台(编译平台)
    fun pkgAdPlatform(): String {
        return AppInfoData.getPackageAdPlatform() ?: EMPTY_STRING
    }

    //区域信息
    fun areaInfo(): String {
        // The cast accepts null but throws ClassCastException if the pool holds a non-String under
        // "areaInfo".
        return proxyPool().getField("areaInfo") as String? ?: EMPTY_STRING
    }

    //是否是第一次安装.
    fun isFirstInstall(): String {
        // A stored non-empty FIRST_INSTALL_FLAG (an earlier launch) yields "0", as does any exception.
        return try {
            if (TextUtils.isEmpty(SpUtil.getStringValue(context, "FIRST_INSTALL_FLAG", EMPTY_STRING))) {
                if (File(EMPTY_STRING).exists()) {
                    "0"
                } else {
                    "1"
                }
            } else {
                "0"
            }
        } catch (e: Exception) {
            "0"
        }
    }

    //获取对象目录
    fun path(): String {
        return try {
            // Builds <external files dir>/obbedex/<package name>; a missing external directory
            // makes !! throw, which the catch turns into "".
            application.getExternalFilesDir(null)!!.path + File.separator + "obbedex" + File.separator + context.packageName
        } catch (e: Exception) {
            EMPTY_STRING
        }
    }

    //是否是微型云
    fun isMicroCloudApp(): String {
        return if (proxyPool().isCloudEnv) {
            "1"
        } else {
            "0"
        }
    }


    //obb包数量
    fun obbCountVal(): String {
        return projectInfo().obbCount
    }
    /**
     * bugly 是否需要初始化
     */
    fun readyInitCrashReport(): String {
        // A meta-data value of "1" gives "0"; otherwise the "cn" area also needs a non-empty
        // isShowPrivacyPage entry to give "1", and every other area gets "1".
        val metaDataString =
            Utility.getMetaDataString(context, "isCloseBugfly")
        return if ("1" == metaDataString) {
            "0"
        } else {
            if ("cn" == projectInfo().area) {
                val flag = spTool()
                    ?.getString("isShowPrivacyPage", EMPTY_STRING)
                if (flag.isNullOrEmpty()) {
                    "0"
                } else {
                    "1"
                }
            } else {
                "1"
            }
        }
    }


    //是否是可折叠设备
    fun isFoldDisplay(): String {
        if (Utility.isFoldDisplay(context)) {
            return "1"
        } else {
            return "0"
        }
    }

    //是否是tinker更新版本 0否 1是
    fun isTinkerVersion(): String {
        // Any mismatch between AppInfoData's current version and the manifest versionName gives
        // "1"; equal values give "0".
        return if (AppInfoData.getAppVersion() != AppInfoData.getManifestVersionName()) {
            "1"
        } else {
            "0"
        }
    }

    //上次启动云id
    fun lastCloudServerId(): String {
        // ServerID is returned only when a non-empty microRestart marker is stored; a missing
        // spTool or marker gives "".
        return if (spTool()?.getString("microRestart", EMPTY_STRING)?.takeIf { it.isNotEmpty() } != null) {
            spTool()?.getString("ServerID") ?: EMPTY_STRING
        } else {
            ""
        }
    }

    //hwy sdk 用户token
    fun hwySdkToken(): String {
        return BaseSdkTools.getInstance().currentPassPort?.token ?: EMPTY_STRING
    }

    //hwy sdk 用户token产品ID sdkParams.p2
    fun sdkParamsAppKey(): String {
        // Reads the channel component's "p2" parameter; no channel component or no value gives "".
        return ComponentPool.instance.getChannelComponent()?.getComponentParams("p2") ?: EMPTY_STRING
    }

    fun sdkUid(): String {
        // Same lookup as uid(); both read the channel component's account uid.
        return Util.getChannelComponent()?.getAccountInfo()?.uid ?: EMPTY_STRING
    }

    fun sdkAccountName(): String {
        return BaseSdkTools.getInstance().currentPassPort?.pp ?: EMPTY_STRING
    }

    fun resolution(): String {
        // Cloud-first like the other device queries; when microTool is absent, the environment is
        // not cloud, or the stored value is empty, it uses the screen tool's value.
        return microTool?.let {
            if (proxyPool().isCloudEnv)
                it.getLocalSpValue("resolution")?.takeIf { s -> s.isNotEmpty() }
            else
                null
        } ?: screenTool()?.screen ?: EMPTY_STRING
    }

    fun sdkRegion(): String {
        return projectInfo().area
    }

    fun uid(): String {
        return Util.getChannelComponent()?.getAccountInfo()?.uid ?: EMPTY_STRING
    }
    fun isSelfUpdate(): String {
        // Detects a registered component by looking it up under the protocol's canonical name and
        // type-checking it; unlike most flags here it answers "true"/"false".
        return if (ComponentPool.instance.getComponent<Any>(HwyProtocol::class.java.canonicalName ?: EMPTY_STRING) is HwyProtocol) {
            "true"
        } else{
            "false"
        }
    }
    fun loginType(): String {
        return eventManage?.loginType ?: EMPTY_STRING
    }

    fun isHaveShare(): String {
        // Same registry check as isSelfUpdate but answers "1"/"0".
        return if (ComponentPool.instance.getComponent<Any>(ShareProtocol::class.java.canonicalName ?: EMPTY_STRING) is ShareProtocol) {
            "1"
        } else {
            "0"
        }
    }

    fun bugFlyID(): String = projectInfo().bugFlyId
    fun bugFlyUrl(): String = projectInfo().bugFlyUrl
    fun sdkParamsAppId(): String = projectInfo().sdkParamsAppID
    /**
     * Reads the per-uid marker written by enterGame, so it returns "1" only after enterGame ran
     * for the current account; the value read is also logged.
     */
    fun alreadyCreateRole(): String {
        val value = spTool()?.getString(accountInfo().uid, EMPTY_STRING)
        Debugger.info(" get alreadyCreateRole:$value")
        return if (value.isNullOrEmpty()) "0" else "1"
    }

    fun sdcardCachePath(): String {
        // Creates the cache directory if absent without checking whether mkdirs succeeded; a null
        // externalCacheDir makes !! throw.
        return context.externalCacheDir?.apply {
            takeIf { !exists() }?.mkdirs()
        }?.absolutePath!!
    }


    /**
     * Stores "1" under the current uid as the marker alreadyCreateRole checks, then logs the
     * read-back value.
     */
    override fun enterGame(params: Params) {
        Debugger.info(" set alreadyCreateRole:${accountInfo().uid}")
        spTool()?.setString(accountInfo().uid, "1")
        Debugger.info(" get alreadyCreateRole:${spTool()?.getString(accountInfo().uid, EMPTY_STRING)}")
    }

    companion object {

        private const val EMPTY_STRING = ""
    }
}
