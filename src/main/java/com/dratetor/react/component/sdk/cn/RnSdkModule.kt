/*
 * Exposes native account, dialog, time, payment, permission and customer-service operations to
 * React Native JavaScript; each @ReactMethod either answers through a Promise or acts on shared
 * singletons. Account changes are written to up to four places: the current passport held by
 * BaseSdkTools, the per-uid JSON records in AccountUtil, the rows MainlandAccProvider keeps under
 * this package name, and the list AccountSDUtil refreshes. Dialogs, payment and dock changes are
 * posted with runOnUiThread on the current activity, or on the ProxyPool context when React has
 * none. Results that arrive later, such as payment outcomes and network changes, go back to
 * JavaScript as events through the ReactInstanceManager taken from ReactHelperProtocol.
 */
package com.dratetor.react.component.sdk.cn

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk
import com.zaltador.bjsdk_mainland_new.app.tools.ActivityManagerTools
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools
import com.zaltador.bjsdk_mainland_new.utils.AccountSDUtil
import com.zaltador.collect.tools.AcquisitionTools
import com.zaltador.collect.utils.UpLoadUtils
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.jalvivel.cs.app.CSHelper
import com.jalvivel.cs.model.entity.CSConfig
import com.jalvivel.foundation.bean.AppGameInfo
import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.bean.PassPort
import com.jalvivel.foundation.event.BJMGFSdkEvent
import com.jalvivel.foundation.tools.BaseSdkTools
import com.jalvivel.foundation.tools.DockTypeTools
import com.jalvivel.foundation.ui.activity.BJMGFActivity
import com.jalvivel.foundation.utils.AccountSDFileUtil
import com.jalvivel.foundation.utils.AccountSharePUtils
import com.jalvivel.foundation.utils.AccountUtil
import com.jalvivel.foundation.utils.BaseDomainUtility
import com.jalvivel.foundation.utils.SPUtils
import com.jalvivel.foundation.utils.SpUtil
import com.jalvivel.foundation.utils.Utility
import com.jalvivel.networkstatereceiver.NetworkState
import com.jalvivel.networkstatereceiver.NetworkStateHelper
import com.jalvivel.sdkrule.AccountAndPassportRuleHelper
import com.obbedex.ft_logger.LogProxy
import com.obbedex.ft_tipsdialog.TipsDialogUtil
import com.obbedex.payment.app.FtPaymentSdk
import com.obbedex.sdk.ft_auth.bean.RuleBeanForAuth
import com.obbedex.sdk.ft_auth.util.InfoUtil
import com.gf.platform.authorization.HWYAuthLogin
import com.dratetor.react.component.provider.MainlandAccProvider
import com.dratetor.react.component.sdk.cn.activity.PortraitWebViewActivity
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.dratetor.sdkpermission.EasyPermission
import com.dratetor.sdkpermission.util.isHasReadStoragePermission

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.system.exitProcess

/**
 * JavaScript reaches this module under the name returned by getName, which is TAG, the simple
 * class name.
 */
class RnSdkModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * Serves both as the log tag and as the bridge module name, so renaming the class also
         * changes the name JavaScript must use.
         */
        val TAG: String = RnSdkModule::class.java.simpleName
        private const val HAS_COPY_TO_PROVIDER_FILE_SUFFIX = ".ftcn.c2p"
        /**
         * SpUtil boolean; once it is true, initAccountInfo resolves at once and does no further
         * account work.
         */
        private const val KEY_COPY_TO_PROVIDER = "copy_to_provider"
    }

    /**
     * Looked up once, when the module is built; the non-null assertion throws if the pool has no
     * component under that name or it is not a ReactHelperProtocol, so the module cannot be
     * created without it.
     */
    private val reactHelperProtocol: ReactHelperProtocol = (ComponentPool.getInstance().getComponent(
        ReactHelperProtocol::class.java.canonicalName ?: "") as? ReactHelperProtocol)!!

    override fun getName(): String = RnSdkModule.TAG

    @ReactMethod
    fun deleteStringValue(key: String?) {
        // Removes the key from the preference store named after the package; saveAccountForTry
        // uses it to drop the "tryTime" entry for a uid.
        SPUtils.remove(context.packageName, context, key)
    }

    @ReactMethod
    fun getInfo(key: String, promise: Promise) {
        Debugger.debug("getInfo key =" + key, TAG)

        // Only "localPassport" is recognised: it resolves the first local account as JSON, or ""
        // when the list is null or empty; every other key resolves "".
        if (key == "localPassport") {
            val localAccountList = AccountSharePUtils.getLocalAccountList(context)
            promise.resolve(if (localAccountList != null && localAccountList.isNotEmpty()) JSON.toJSONString(localAccountList[0]) else "")
            return
        }

        promise.resolve("")
    }

    @ReactMethod
    fun getPpForPosition(position: Int, promise: Promise) {
        val localAccountList = AccountSharePUtils.getLocalAccountList(context)

        // A position at or past the end of the list resolves "{}", unlike getInfo, which uses ""
        // when there is no account.
        promise.resolve(if (localAccountList != null && localAccountList.isNotEmpty() && position < localAccountList.size) JSON.toJSONString(localAccountList[position]) else "{}")
    }

    @ReactMethod
    fun saveAccountForTry(passPortStr: String, pp: String) {
        // Makes the parsed passport current, replaces its stored record, refreshes the
        // AccountSDUtil list, marks the user online and clears that uid's "tryTime" value; unlike
        // saveAccount it writes nothing to MainlandAccProvider.
        val passPort = JSON.parseObject(passPortStr, PassPort::class.java)
        BaseSdkTools.getInstance().setCurrentPassPort(passPort)
        AccountUtil.remove(context, passPort.uid)
        // Removing before saving leaves exactly one record for the uid, holding the new JSON.
        AccountUtil.saveAccount(context, passPort.uid, JSON.toJSONString(passPort))
        AccountSDUtil.getInstance().updateAccountList(context)
        BaseSdkTools.getInstance().isCurrUserStatusOnLine = true
    deleteStringValue("tryTime" + passPort.uid)
    }

    @ReactMethod
    fun saveAccount(passPortStr: String, loginType: String?, promise: Promise) {
        val passPort = JSON.parseObject(passPortStr, PassPort::class.java)
        // The auto-login JSON is completed with the password already stored for the same uid
        // before the record is overwritten, so the remove-then-save below keeps it; on this path
        // the provider row is only updated, never inserted.
        if (loginType != null && loginType == "autoLogin") {
            if (AccountUtil.getPassportByUid(context, passPort.uid) != null) {
                passPort.passWord = AccountUtil.getPassportByUid(context, passPort.uid).passWord
            }

            BaseSdkTools.getInstance().setCurrentPassPort(passPort)
            BaseSdkTools.getInstance().isCurrUserStatusOnLine = true
            AccountUtil.remove(context, passPort.uid)
            AccountUtil.saveAccount(context, passPort.uid, JSON.toJSONString(passPort))
            MainlandAccProvider.updateData(context,context.packageName, passPort)
            promise.resolve("")
            return
        }

        BaseSdkTools.getInstance().setCurrentPassPort(passPort)
        BaseSdkTools.getInstance().isCurrUserStatusOnLine = true
        AccountUtil.remove(context, passPort.uid)
        AccountUtil.saveAccount(context, passPort.uid, JSON.toJSONString(passPort))

        // updateData's result is read as a row count: 0 means no row exists for this passport yet,
        // so one is inserted. On a first login the update returns 0 and a row is inserted; on
        // later logins the update finds it.
        if (MainlandAccProvider.updateData(context,context.packageName, passPort) == 0) {
            MainlandAccProvider.insertData(context,context.packageName, passPort)
        }

        promise.resolve("")
    }

    @ReactMethod
    fun switchAccount() {
        // Clears only the online flag and current passport; stored accounts and the wider SDK
        // state that switchAccountForMoreScene resets are left as they are.
        BaseSdkTools.getInstance().isCurrUserStatusOnLine = false
        BaseSdkTools.getInstance().setCurrentPassPort(null)
    }

    @ReactMethod
    fun exitGame(title: String, msg: String, nMsg: String, pMsg: String) {
        // When React has no current activity, the ProxyPool context is cast to Activity, which
        // throws ClassCastException if that context is not an Activity.
        val activity = (currentActivity ?: ProxyPool.getInstance().context) as Activity

        activity.runOnUiThread {
            TipsDialogUtil.getInstance().showBaseDialog(activity, title, msg, nMsg, pMsg, "DIALOG_SDK_EXIT", true)

            // Only the positive choice ends the app; the negative one does nothing here.
            TipsDialogUtil.getInstance().setChoiceButton(object : TipsDialogUtil.ChoiceButton {
                override fun postiveChoice() {
                    exitApp()
                }

                override fun negativeChoice() {}
            })
        }
    }

    @ReactMethod
    fun exitApp() {
        // The log is closed and the dock removed first, because nothing after killProcess can be
        // relied on to run; exitProcess is only reached if the process is still alive after the
        // kill request.
        UpLoadUtils.getInstance().closeXLog()

        // getRnSdkDockModule returns null when the dock module is not registered, and the safe
        // call then skips the removal.
        getRnSdkDockModule()?.removeDock()

        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    @ReactMethod
    fun removeAccountByPp(currentPp: String) {

        // currentPp is used as the uid key; the passport is read from AccountUtil before
        // AccountUtil.remove deletes that uid's record.
        AccountSDUtil.getInstance().removeAccount(context, AccountUtil.getPassportByUid(context, currentPp))
        AccountUtil.remove(context, currentPp)
    }

    @ReactMethod
    fun collectErrorToEventHelper(requestSessionEvent: Int, msg: String?) {
        AcquisitionTools.getInstance().collectErrorToEventHelper(context, requestSessionEvent, msg)
    }

    @ReactMethod
    fun showNativeDialogWithCollect(title: String, content: String, leftMsg: String?, rightMsg: String?, pageId: String?, promise: Promise) {
        val activity = (currentActivity ?: ProxyPool.getInstance().context) as Activity

        activity.runOnUiThread {
            // The labels go into the same slots as exitGame's nMsg and pMsg, so rightMsg labels
            // the negative choice and leftMsg the positive one; the promise resolves "left" or
            // "right" to match the label pressed.
            TipsDialogUtil.getInstance().showBaseDialog(activity, title, content, rightMsg, leftMsg, pageId)
            TipsDialogUtil.getInstance().setChoiceButton(object : TipsDialogUtil.ChoiceButton {
                override fun postiveChoice() {
                    promise.resolve("left")
                }

                override fun negativeChoice() {
                    promise.resolve("right")
                }
            })
        }
    }

    @ReactMethod
    fun showNativeDialog(title: String, content: String, leftMsg: String?, rightMsg: String?, promise: Promise) {
        // Same as showNativeDialogWithCollect, with an empty pageId.
        showNativeDialogWithCollect(title,content,leftMsg,rightMsg, "", promise)
    }

    @ReactMethod
    fun removeAccount(account: String) {

        // Removes the parsed passport only from AccountSDUtil; the AccountUtil record and the
        // provider row stay, which removeInAccountUtil handles separately.
        AccountSDUtil.getInstance().removeAccount(context, JSON.parseObject<PassPort>(account, PassPort::class.java))
    }

    @ReactMethod
    fun removeInAccountUtil(uid: String) {
        AccountUtil.remove(context, uid)
        // deleteData takes a list of uids; here it holds just the one.
        MainlandAccProvider.deleteData(context,context.packageName, arrayListOf(uid))
    }

    @ReactMethod
    fun sdkLoginSuccess() {
        AccountSDUtil.getInstance().updateAccountList(context)
    }

    @ReactMethod
    fun hideKeyboard() {
        val inputMgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        Debugger.debug("isSoftShowing() = ${isSoftShowing()}", TAG)

        if (isSoftShowing()) {
            // toggleSoftInput flips the keyboard's state, so it is only called when isSoftShowing
            // reports the keyboard as open; otherwise it could open it.
            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Needs a current activity, since both reads assert it non-null. Example: a decor view 2400
     * tall gives a threshold of 1600; a keyboard that pulls the visible bottom up to 1500 gives
     * true, and with no keyboard the bottom stays at 2400, giving false.
     */
    private fun isSoftShowing(): Boolean {
        //获取当屏幕内容的高度
        val screenHeight = currentActivity!!.window.decorView.height

        // 获取View可见区域的bottom
        val rect = Rect()
        currentActivity!!.window.decorView.getWindowVisibleDisplayFrame(rect)
        // 若不可视区域高度大于1/3屏幕高度，则键盘显示
        return screenHeight * 2 / 3 > rect.bottom
    }

    @ReactMethod
    fun setDockType(type: Int) {
        DockTypeTools.getInstance().type = type
    }

    private fun getRnSdkDockModule(): RnSdkDockModule? {
        // Returns null when no RnSdkDockModule is registered in this React context.
        return reactApplicationContext.getNativeModule(RnSdkDockModule::class.java)
    }

    @ReactMethod
    fun getCurrentHourFromTime(serverTime: String?, promise: Promise) {
        val calendar = Calendar.getInstance()
        if (serverTime != null) {
            // serverTime is epoch milliseconds as a decimal string; a non-numeric value makes
            // toLong throw NumberFormatException, and null falls back to the device clock. The
            // hour is taken in the device's default time zone, so 0 gives 8 on a device set to
            // UTC+8.
            calendar.timeInMillis = serverTime.toLong()
        }
        //小时数
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        LogProxy.i(TAG, "the hour is" + hour)
        promise.resolve(hour)
    }

    @ReactMethod
    fun getCurrentWeekFromTime(serverTime: String?, promise: Promise) {
        //显示当前星期是周几呢
        val calendar = Calendar.getInstance()
        if (serverTime != null) {
            calendar.timeInMillis = serverTime.toLong()
        }

        // Maps to a Monday-first 1 to 7 scale: Monday (2) becomes 1, Saturday (7) becomes 6, and
        // Sunday (1) becomes 7.
        var todayIndex = calendar.get(Calendar.DAY_OF_WEEK)
        //周日的index是1，其余index对应的就是周几
        if (todayIndex == Calendar.SUNDAY) {
            todayIndex = 7
        } else {
            todayIndex -= 1
        }
        LogProxy.i(TAG, "today is " + todayIndex)

        promise.resolve(todayIndex)
    }

    @ReactMethod
    fun compareTime(preTime: String, currentTime: String, promise: Promise) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        var preDate: Date = Date()
        var currentDate: Date = preDate
        // A ParseException on preTime skips parsing currentTime too, and both stay the same
        // moment, so it resolves 0; one on currentTime compares preTime with now. Both dates parse
        // to midnight, so the same day resolves 0 and only a strictly earlier preTime resolves 1.
        try {
            preDate = sdf.parse(preTime)
            currentDate = sdf.parse(currentTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }



        // 若preTime小于currentDate 返回1
        promise.resolve(if (preDate.before(currentDate)) 1 else 0)
    }

        /**
         * The target date comes from the device clock, not from a server time as in
         * getCurrentHourFromTime. A negative day moves it back, and the value stored under key is
         * the yyyy-MM-dd date, a backtick, then sign.
         */
        @ReactMethod
        fun setCurrentTimeAdd(day: Int, key: String?, sign: String, promise: Promise) {
            //获取当前时间
            val calendar = Calendar.getInstance() //获取当前时间
            val current = Date()
            calendar.time = current
            calendar.add(Calendar.DAY_OF_MONTH, day)//  限制日期
            val resultDate = Date(calendar.timeInMillis)
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val date = sdf.format(resultDate)
            LogProxy.i(TAG, "add day is = $date")

            SpUtil.setStringValue(context, key, date + "`" + sign)
            promise.resolve("")
        }

    @ReactMethod
    fun getTimeStamp(time: String, promise: Promise) {
        // The stamp is local midnight of the given day in milliseconds, as a string; two strings
        // one day apart give stamps 86400000 apart when no clock change falls between them.
        val timeStamp = getDate(time).time.toString()

        promise.resolve(timeStamp)
    }

    /**
     * On a parse failure the current moment is returned, so callers cannot tell a bad string from
     * today's date.
     */
    private fun getDate(dateString: String): Date {

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        var date = Date()
        try {
            date = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    @ReactMethod
    fun setNetworkChangeListener() {
        // The event carries true whenever any network is available and false only for the state
        // where both Wi-Fi and mobile are unavailable.
        NetworkStateHelper.setNetWorkStateChangeListener {
            RnHelper.emitEvent(getReactInstanceManager(), "initModal_onNetworkChanged", it != NetworkState.WIFI_UNAVAILABLE_MOBILE_UNAVAILABLE)
        }
    }

    @ReactMethod
    fun getTryKey(promise: Promise?) {
        // The SDK config file is checked first; only when it has no try key is the "uuid"
        // preference copied into the "trykey" preference and forced into the config file.
        var tryKey: String? = AccountSDFileUtil.getInstance().dealSDKInfo(context, "trykey")

        if (TextUtils.isEmpty(tryKey)) {
            tryKey = SpUtil.getStringValue(context, "uuid", "")
            SpUtil.setStringValue(context, "trykey", tryKey)
            AccountSDFileUtil.getInstance().forceSaveSDKConfigForKey(context, "trykey", tryKey)
        }

        // A null promise lets initSdk call this for its side effects alone.
        if (promise == null) {
            return
        }

        promise.resolve(tryKey)
    }

    @ReactMethod
    fun setAppGameInfo(gameInfo: String) {
        Debugger.info("gameInfo = $gameInfo", TAG)
        try {
            // The four fields are copied onto the shared AppGameInfo instance instead of replacing
            // it; if parsing fails, the exception is caught and the previous values stay.
            val appGameInfo = JSON.parseObject(gameInfo, AppGameInfo::class.java)
            AppGameInfo.getInstance().serverName = appGameInfo.serverName
            AppGameInfo.getInstance().roleName = appGameInfo.roleName
            AppGameInfo.getInstance().serverId = appGameInfo.serverId
            AppGameInfo.getInstance().roleId = appGameInfo.roleId
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @ReactMethod
    fun openCustomService(currentPublicNumber: String) {
        // When SDK customer service is off or the CSHelper class is absent, the request is handed
        // to the game through the proxy tool, as a proxy call followed by a Unity event; it
        // returns quietly when no proxy tool exists.
        if (!BJMGFSDKTools.getInstance().isShowCs || !Utility.isClassPresent("com.jalvivel.cs.app.CSHelper")) {
            Debugger.info("没有开启或者勾选SDK的客服，走智慧客服", TAG)

            val proxyTool = ToolHelper.gameProxyTool() ?: return
            proxyTool.onProxyToGame(
                "reopen_customer_url",
                "")

            proxyTool.callUnity(
                proxyTool.createEventWithSuccess("doReOpenSmartService", "", "").toString())
            return
        }

        val activity = currentActivity
        BJMGFActivity.canLandscape = true
        // Needs a current passport here and for userId below; switchAccount and
        // switchAccountForMoreScene both clear it.
        val pp: String? = BaseSdkTools.getInstance().currentPassPort.pp
        val faqVer: String? = BaseDomainUtility.getInstance().getFAQVersion(activity)
        val faqUrl: String? = BaseDomainUtility.getInstance().getFAQDomain(activity)
        val serviceCustomDomain = BaseDomainUtility.getInstance().getCustomeServiceDomain(activity)
        val serverName: String? = AppGameInfo.getInstance().serverName
        val roleName: String? = AppGameInfo.getInstance().roleName
        val serverId: String? = AppGameInfo.getInstance().serverId
        val gameId: String? = AppInfoData.getAppId()
        val roleId: String? = AppGameInfo.getInstance().roleId
        val userId: String? = BaseSdkTools.getInstance().currentPassPort.uid
        // Missing server and role names become "", while the ids are passed through as they are
        // and may be null.
        val gameServerName = if (serverName == null || serverName.isEmpty()) "" else serverName
        val gameRoleName = if (roleName == null || roleName.isEmpty()) "" else roleName
        // Hot questions are shown only when the domain utility returns exactly "1".
        val isShowHotQuestion = ("1" == BaseDomainUtility.getInstance().getHotQuestionType(activity))
        val sdkVer = AppInfoData.getVersion()
        val productId = AppInfoData.getProductId()
        val channelId = AppInfoData.getChannel()
        val serverGameRoleDomain = BaseDomainUtility.getInstance().getQueryRoleUrlMainland(activity)
        val builder = CSConfig.Builder()
        builder.questionFooterContact(currentPublicNumber)
                .faqUrl(faqUrl)
                .faqVer(faqVer)
                .gameId(gameId)
                .passport(pp)
                .productId(productId)
                .requestGameServerAndRoleUrl(serverGameRoleDomain)
                .sdkId(channelId)
                .sdkVersion(sdkVer)
                .userId(userId)
                .roleId(roleId)
                .roleName(gameRoleName)
                .serverId(serverId)
                .serverName(gameServerName)
                .isOversea(false)
                .isShowHotQuestion(isShowHotQuestion)
                .serviceCustomDomain(serviceCustomDomain).build()
        LogProxy.i(TAG, "CsConfig = " + CSConfig.getInstance())
        CSHelper.openCustomerService(activity)
    }

    @ReactMethod
    fun changeCertificationState(state: String) {
        LogProxy.d(TAG, "$state=changeCertificationState")
        try {
            // Only "0", "1" and "2" are accepted; anything else, empty included, is ignored. An
            // accepted value becomes authType, and authState is set to "1" whatever the state.
            if (TextUtils.isEmpty(state) || ("0" != state && "1" != state && "2" != state)) {
                return
            }
            if (BaseSdkTools.getInstance().currentPassPort != null) {
                BaseSdkTools.getInstance().currentPassPort.authType = state
                BaseSdkTools.getInstance().currentPassPort.authState = "1"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @ReactMethod
    fun pay(orderSerial: String, productId: String, productName: String, count: Int, money: Float, serverId: String?, roleId: String?) {
        // The outcome arrives later through the callback into dealPayResult; the dock is closed
        // right after the recharge starts, without waiting for that outcome.
        val activity = (currentActivity ?: ProxyPool.getInstance().context) as Activity

        activity.runOnUiThread {
            FtPaymentSdk.getDefault().rechargeProduct(activity, orderSerial, productId, productName, count, money, serverId, roleId){
                dealPayResult(it)
            }

            BJMGFSDKTools.getInstance().closeDock()
        }
    }

    @ReactMethod
    fun switchAccountForMoreScene() {
        // With no current activity the call does nothing.
        val activity = currentActivity ?: return

        activity.runOnUiThread {
            // 切换账号后直接清除关键数据
            if (BaseSdkTools.getInstance().isCurrUserStatusOnLine) {
                BJMGFSDKTools.getInstance().authMessage = ""
                BJMGFSDKTools.getInstance().clearVariate()

                if (Utility.isClassPresent("com.jalvivel.cs.app.CSHelper")) {
                    CSHelper.clearUserData()
                }
                BaseSdkTools.getInstance().isCurrUserStatusOnLine = false
                BJMGFSDKTools.getInstance().setCurrUserData(null)
                BaseSdkTools.getInstance().setCurrentPassPort(null)
                BJMGFSDKTools.getInstance().isGameHelperLogin = false
                BJMGFSDKTools.getInstance().isRequirePkg = false
                SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "")
                LogProxy.d(TAG,
                        "clear game info before, serverName" + AppGameInfo.getInstance().serverName + "roleName = " + AppGameInfo.getInstance().roleName)
                AppGameInfo.getInstance().clearCurrGameInfo()
                LogProxy.d(TAG,
                        "cleared game info after, serverName" + AppGameInfo.getInstance().serverName + "roleName = " + AppGameInfo.getInstance().roleName)
                BJMGFSDKTools.getInstance().setHomeUrl("")

                try {
                    // Dock failures are caught so the state cleared above stays cleared.
                    if (BJMGFSdk.getDefault().dockManager != null && BJMGFSdk.getDefault().dockManager.dock != null) {
                        BJMGFSdk.getDefault().dockManager.dock.notifyVip(false)
                        BJMGFSdk.getDefault().dockManager.dock.notifyWelfare(false)

                        BJMGFSdk.getDefault().dockManager.closeDock()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    @ReactMethod
    fun closeActivity() {
        ActivityManagerTools.getInstance().closeActivityContainsSpecify(arrayOf("com.jalvivel", "com.zhihu"))
    }

    @ReactMethod
    fun getNotifyVip(promise: Promise) {
        // Resolves false when there is no dock manager or dock.
        promise.resolve(BJMGFSdk.getDefault().dockManager?.dock?.notifyVip ?: false)
    }

    @ReactMethod
    fun setNotifyVip(isShow: Boolean) {
        val activity = currentActivity ?: return

        // Ignored when there is no current activity; the dock change runs on the UI thread.
        activity.runOnUiThread { BJMGFSdk.getDefault().dockManager?.dock?.notifyVip(isShow) }
    }

    @ReactMethod
    fun hwyLogin(promise: Promise) {
        val activity = (currentActivity ?: ProxyPool.getInstance().context) as Activity

        // The promise resolves only when the login callback runs, with the string it returns.
        HWYAuthLogin.getInstance().hwyLogin(activity, AppInfoData.productId) { jsonStr ->
            LogProxy.d(TAG, "jsonStr = $jsonStr")
            promise.resolve(jsonStr)
        }
    }

    @ReactMethod
    fun initSdk(ruleBeanForAuth: String, promise: Promise) {
        LogProxy.d(TAG, "App init Success")

        BJMGFSdk.getDefault().activity = currentActivity ?: ProxyPool.getInstance().context as Activity

        try {
            val tryKey = SpUtil.getStringValue(context, "trykey", "")
            // The try key is rebuilt when either the preference or the SDK file copy is missing,
            // by calling getTryKey with no promise.
            if (tryKey == null || tryKey.isEmpty() || AccountSDFileUtil.getInstance().getSDKConfigForKey(context, "trykey").isNullOrEmpty()) {
                LogProxy.i(TAG, "deal tryKey info")
                getTryKey(null)
            }

            // Any exception skips the remaining steps but is caught, and the promise still
            // resolves "", so JavaScript cannot tell a partial init apart from a complete one.
            val ruleBean = JSON.parseObject(ruleBeanForAuth, RuleBeanForAuth::class.java)
            InfoUtil.getInstance().setCurrentRule(ruleBean)
            AccountSDUtil.getInstance().initAccountInfo(ProxyPool.getInstance().context as Activity)
            HWYAuthLogin.getInstance().setDefaultDownloadUrl(BaseDomainUtility.getInstance().getHwyAppUrl(context))
            AccountAndPassportRuleHelper.setAccountAndPasswordRule(BaseDomainUtility.getInstance().getAccountAndPasswordRule(context))
            LogProxy.i(TAG, BaseDomainUtility.getInstance().getServiceSDKDomain(context))

            BaseSdkTools.getInstance().serviceSdkDomain = BaseDomainUtility.getInstance().getServiceSDKDomain(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        promise.resolve("")
    }

    @ReactMethod
    fun setAuthState(authState: String?) {
        // Needs a current passport; unlike changeCertificationState it sets authState straight
        // from the argument, with no check.
        BaseSdkTools.getInstance().currentPassPort.authState = authState
    }

    @ReactMethod
    fun setPublicNumber(publicNumber: String?) {
        BJMGFSDKTools.getInstance().publicNumber = publicNumber
    }

    @ReactMethod
    fun setPermission(promise: Promise) {
        val activity = currentActivity ?: ProxyPool.getInstance().context as Activity

        // The EasyPermission request is stored on BaseSdkTools, and PermissionCallback receives
        // the promise.
        BaseSdkTools.getInstance().setPermission(EasyPermission.with(activity, PermissionCallback(promise)))

        // Asks for storage write and read together, under request code 3156.
        BaseSdkTools.getInstance().permission.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).code(3156).request()
    }

    @ReactMethod
    fun setVipState(state: Boolean) {
        BJMGFSDKTools.getInstance().isGetVipState = state
    }

    @ReactMethod
    fun openPortraitWebViewPage(title: String, url: String) {
        // Does nothing when there is no current activity.
        PortraitWebViewActivity.navToActivity(currentActivity ?: return, title, url)
    }

    @ReactMethod
    fun getProtocolList(promise: Promise) {
        promise.resolve(JSON.toJSONString(AppInfoData.getProtocolList()))
    }

    /**
     * 发送短信
     *
     * @param phoneNumber 发送到的手机号
     * @param message     短信内容
     */
    @ReactMethod
    fun doSendSMS(phoneNumber: String, message: String) {
        // The smsto: scheme opens a messaging app with the number filled in and the sms_body extra
        // as the draft; the user still has to send it.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
        smsIntent.putExtra("sms_body", message)
        currentActivity?.startActivity(smsIntent)
    }

    @ReactMethod
    fun checkFormalAppHasFlagActivity(packageName: String, promise: Promise) {

        // Android returns a null launch intent for a package that is not installed or not visible
        // to this app, which resolves false.
        val intent = reactApplicationContext.packageManager.getLaunchIntentForPackage(packageName)
        Debugger.info("checkFormalAppHasFlagActivity intent = $intent", TAG)
        if (intent != null) {
            // The launch intent is turned into an implicit one: the action changes, LAUNCHER is
            // swapped for DEFAULT (required for implicit activity resolution) and the component is
            // cleared, while the package stays set, so only an activity in that app declaring the
            // action matches.
            intent.action = "com.dratetor.react.component.provider.FlagActivity"
            intent.removeCategory(Intent.CATEGORY_LAUNCHER)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.component = null
            Debugger.info("checkFormalAppHasFlagActivity intent = $intent", TAG)
            val componentName = intent.resolveActivity(reactApplicationContext.packageManager)
            Debugger.info("checkFormalAppHasFlagActivity componentName = $componentName", TAG)
            promise.resolve(componentName != null)
        } else {
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun initAccountInfo(isCopy2Provider: Boolean, promise: Promise) {
        // Runs at most once successfully: the flag is set only when read-storage permission is
        // held, so without it the account init repeats on later calls.
        if (SpUtil.getBooleanValue(context, KEY_COPY_TO_PROVIDER, false)) {
            promise.resolve(null)
            return
        }

        AccountSDUtil.getInstance().initAccountInfo(ProxyPool.getInstance().context as Activity)

        if (isHasReadStoragePermission(context)) {
            SpUtil.setBooleanValue(context, KEY_COPY_TO_PROVIDER, true)
        }

        // Accounts are copied into the provider only when the caller asks for it and the local
        // list is non-empty; every path resolves null.
        if (!isCopy2Provider) {
            promise.resolve(null)
            return
        }

        val localAccountList = AccountSharePUtils.getLocalAccountList(context)
        if (localAccountList == null || localAccountList.isEmpty()) {
            promise.resolve(null)
            return
        }

        MainlandAccProvider.insertData(context, context.packageName, localAccountList)

        promise.resolve(null)
    }

    @ReactMethod
    fun saveMergeAccountInfo(readableMap: ReadableMap, promise: Promise) {
        val map = mutableMapOf<String, String>()
        val iterator = readableMap.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            // Null values are stored as "" so every key in the map keeps a string.
            val value = readableMap.getString(key) ?: ""
            map[key] = value
        }

        // The merged records are saved through AccountUtil and then moved to the SD copy by
        // tranSPToSD.
        AccountUtil.saveAccounts(context, map)
        AccountSDUtil.getInstance().tranSPToSD(context)

        promise.resolve(null)
    }

    @ReactMethod
    fun sdkInitSuccess() {

    }

    private fun getReactInstanceManager(): ReactInstanceManager {
        return reactHelperProtocol.reactInstanceManager as ReactInstanceManager
    }

    /**
     * Turns a payment event into a "rechargeResult" event for JavaScript; event ids other than 19,
     * 20 and 45 emit nothing.
     */
    private fun dealPayResult(event: BJMGFSdkEvent) {
        val eventId: Int = event.getEventId()
        val eventNum: String? = event.getEventNum()
        val map: WritableMap = Arguments.createMap()
        when(eventId) {
            19 -> {
                try {
                    // Each field of eventNum is copied as a string; "currency" and "eventName" are
                    // put afterwards, so they overwrite any fields of the same name. If parsing
                    // fails, the catch logs the error and no event is emitted.
                    val obj: JSONObject = JSON.parseObject(eventNum);
                    for (entry: Map.Entry<String, Any> in obj.entries) {
                        val key: String = entry.key
                        val value: Any = entry.value
                        LogProxy.i(TAG, " key = $key, value = $value")
                        map.putString(key, value.toString());
                    }
                    map.putString("currency", "RMB");
                    map.putString("eventName", "onPaySuccess");
                    RnHelper.emitEvent(getReactInstanceManager(), "rechargeResult", map);
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }

            20 -> {
                // Error and cancel events carry an empty eventData and no payment fields.
                map.putString("eventName", "onPayError");
                map.putString("eventData", "");
                RnHelper.emitEvent(getReactInstanceManager(), "rechargeResult", map);
            }

            45 -> {
                map.putString("eventName", "onPayCancel");
                map.putString("eventData", "");
                RnHelper.emitEvent(getReactInstanceManager(), "rechargeResult", map);
            }
        }
    }
}
