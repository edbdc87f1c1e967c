/*
 * Connects the MobPush SDK, through PushHelper, to the component framework so that push tokens get
 * registered and notification clicks and switch state are handled. initApplication adds the
 * receiver and starts MobSDK. onCreate builds the shared RegisterConfig once, handles a click
 * carried by the launching intent and stores the app id and key for afterInit. enterGame and an
 * enabled switch both lead to initMobPush, which checks notification permission, fetches the
 * registration id and hands the token to PushHelper and to getIntegrationAndIntelligentParams. The
 * user's switch is kept under the SP key "hwy_notification_key", where "false" means turned off by
 * hand and an empty value means follow the system setting.
 */
package com.dratetor.react.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject

import com.obbedex.http.HttpUtility
import com.dratetor.router.component.ChannelServiceComponent
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.internal.EventManage
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.listener.NotificationChangeCallback
import com.dratetor.router.model.CollectInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.IntelligentProtocol
import com.dratetor.router.protocol.function.NewPermissionProtocol
import com.dratetor.router.protocol.function.PushProtocol
import com.dratetor.router.protocol.function.UniversalComponentProtocol
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.utils.Params
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushNotifyMessage
import com.wysd.push.PushHelper
import com.wysd.push.RegisterCallback
import com.wysd.push.RegisterConfig
import com.wysd.push.util.PushLog
import com.wysd.push.util.PushTools

import java.util.HashMap
import java.util.LinkedHashMap

import sdk.proxy.protocol.AppToolProtocol
import sdk.proxy.protocol.CheckToolProtocol
import sdk.proxy.protocol.SPToolProtocol

class RnPushServiceComponent : ExtendServiceComponent(), ReactBundleProtocol, RegisterCallback, PushProtocol {
    /**
     * Filled with appId and appKey in onCreate; afterInit serializes it, so calling afterInit
     * before onCreate sends an empty object.
     */
    private val pushParams = JSONObject()

    /**
     * Guard that lets doInitRegisterConfig build the config only once, although both onCreate and
     * initMobPush call it.
     */
    private var initRegisterConfig = false

    /**
     * Stored by changeNotificationStatus so onActivityResult can report the outcome after the user
     * comes back from the system settings page; while null, no result is reported.
     */
    private var callback: NotificationChangeCallback? = null

    /**
     * Created in initApplication and added again in onCreate, so both calls register the same
     * listener instance.
     */
    private var pushReceiver: MobPushReceiverListener? = null

    override fun getReactPackage(): Any {
        return PushServicePackage()
    }

    override fun moduleName(): String {
        return "PushServiceComponent"
    }

    override fun bundleName(): String? {
        return null
    }

    override fun initApplication(params: Params) {
        PushLog.d("MobPush initApplication")
        //添加监听器
        pushReceiver = MobPushReceiverListener()
        MobPush.addPushReceiver(pushReceiver);
        MobSDK.init(context)
    }

    override fun onCreate(activity: Activity, params: Params) {
        PushLog.d("MobPush onCreate")
        doInitRegisterConfig()
        // Runs on every activity creation, not only the first.
        MobPush.addPushReceiver(pushReceiver);
        val intent = activity.intent
        // The launching intent may carry a notification click, which is forwarded to PushHelper.
        doClickEvent(intent)

        val appId = params.getString("mobPushAppId")
        val appKey = params.getString("mobPushAppKey")
        pushParams["appId"] = appId
        pushParams["appKey"] = appKey
 		MobSDK.submitPolicyGrantResult(true, null);
    }

    fun afterInit() {
        // Does nothing when no check tool is registered.
        val checkTool: CheckToolProtocol = ToolHelper.checkTool() ?: return
        val params = pushParams.toJSONString()
        checkTool.checkComponentParams("MobPush推送", params)
    }

    private fun doInitRegisterConfig() {
        if (initRegisterConfig) {
            return
        }
        // The flag is set before the config is built, so if any later step throws, later calls do
        // not build it again.
        initRegisterConfig = true
        val config = RegisterConfig()
        config.setAdCode(Proxyer.getInstance().adCode)
        config.setAppKey(proxyPool().projectInfo.appKey)
        config.setChannel(proxyPool().projectInfo.channel)
        config.setMac(Proxyer.getInstance().imei)
        config.setAppTitle(proxyPool().projectInfo.appTitle)
        val universalComponentProtocol = ComponentPool.getInstance().getComponent(
            UniversalComponentProtocol::class.java.canonicalName ?: ""
        ) as? UniversalComponentProtocol
        // Domain is null when no UniversalComponentProtocol is registered in the pool.
        config.setDomain(universalComponentProtocol?.newPushDomain)
        config.setEnterType(proxyPool().projectInfo.enterType)
        config.setExtraSign(proxyPool().projectInfo.extraSign)
        val channelComponent: ChannelServiceComponent? = ComponentPool.getInstance().channelComponent
        // Requires a channel component in the pool; without one the non-null assertion throws.
        val isUseHttps = channelComponent!!.getComponentParams("is_use_https")
        config.setIsUseHttps(isUseHttps)
        config.setLanguage(proxyPool().projectInfo.languageName)
        val appTool: AppToolProtocol? = ToolHelper.appTool()
        config.setVersion(appTool?.appVersionName)
        // PushHelper reports results back through this component's RegisterCallback methods.
        config.setRegisterCallback(this)
        config.setPreEnvState(proxyPool().isPreStatus)
        PushHelper.getInstance().init(activity, config)
    }

    override fun enterGame(params: Params) {
        initMobPush()
    }

    /**
     * Sends a success event with state "1" when notifications are enabled and a fail event
     * otherwise, as a JSON string through callUnity; does nothing when no game proxy tool exists.
     */
    fun doGetNotificationState(){
        val gameProxyTool = ToolHelper.gameProxyTool() ?: return
        val enabled = PushTools.notificationEnabled(context)
        var json: JSONObject
        if (enabled){
            val params = JSONObject()
            params["state"] = "1"
            json = gameProxyTool.createEventWithSuccess("doGetNotificationState", params, "")
        } else {
            json = gameProxyTool.createEventWithFail("doGetNotificationState", "")
        }
        gameProxyTool.callUnity(json.toJSONString())
    }


    fun doJumpNotificationSetting() {
        // Returns without action when there is no current activity.
        PushTools.openApplicationSetting(activity ?: return)
    }

    fun doRequestNotiftiPermission(){
        Debugger.info("requestNotiftiPermission", TAG)
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            val currentActivity = activity
            val permission = "android.permission.POST_NOTIFICATIONS"
            // Without an activity the state is -1, the value of PERMISSION_DENIED, so the request
            // still goes ahead.
            val permissionState = if (currentActivity != null) {
                ContextCompat.checkSelfPermission(
                    currentActivity,
                    permission
                )
            } else {
                -1
            }
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                Debugger.info("requestNotiftiPermission,已授权", TAG)
                return
            }
            val newPermissions = arrayOf(permission)
            val newPermissionProtocol = ComponentPool.getInstance().getComponent(
                NewPermissionProtocol::class.java.canonicalName ?: ""
            ) as? NewPermissionProtocol
            // Nothing is requested when no NewPermissionProtocol is registered.
            newPermissionProtocol?.checkPermission(
                newPermissions,
                RequestNotiftiPermissionListener()
            )
        }

    }

    private fun initMobPush() {
        PushLog.d("MobPush Init");
        doInitRegisterConfig()
        // The config is built only once, so the current imei is applied again before each
        // registration.
        PushHelper.getInstance().config.setMac(Proxyer.getInstance().imei)
        val mark = "MOB"
        val permissions = PushHelper.getInstance().checkNotificationPermission(mark);
        // A result of 1 means notifications are not authorized; returning here means no
        // registration id is fetched and no token is registered.
        if (permissions == 1) {
            // 未授权
            PushLog.i("Notification switch not on, do not register push token");
            return
        }
        // Runs asynchronously. An empty id skips registerToken but is still forwarded, and
        // getIntegrationAndIntelligentParams then yields an empty map. Exceptions, including
        // NameNotFoundException, are caught and printed.
        MobPush.getRegistrationId {
            pushID ->
            PushLog.d("MobPushID:$pushID");
            try {
                if ( !pushID.isNullOrEmpty()){
                    PushHelper.getInstance().registerToken(pushID, mark) { }
                }
                pushTokenToIntegrationAndIntelligent(pushID, mark)
            } catch (e: Exception){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles clicks that arrive while the activity already exists.
     */
    override fun onNewIntent(intent: Intent) {
        doClickEvent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        //通知设置通道的返回
        if (requestCode == PushTools.REQUEST_NOTIFICATION_SETTING){
            // The result is read again from the system instead of from resultCode. When it is
            // enabled, registration and clearing of the SP key only happen if a callback was
            // stored by changeNotificationStatus.
            val enable = PushTools.notificationEnabled(context);
            PushLog.d("当前通知开关状态：$enable")
            if (enable){
                callback?.let {
                    initMobPush()
                    val spTool: SPToolProtocol? = ToolHelper.spTool();
                    spTool?.setString("hwy_notification_key", "");
                    it.changeResult(true)
                }
            } else {
                callback?.let {
                    it.changeResult(false)
                }
            }
        }
    }

    private fun doClickEvent(intent: Intent) {
        PushLog.d("doClickEvent")
        // Intents without extras carry no click and are ignored.
        val bundle: Bundle = intent.extras ?: run {
            PushLog.d("bundle == null")
            return
        }
        PushLog.d(bundle.keySet().toString())
        // Only a MobPushNotifyMessage under "msg" counts as a click. Its channel is converted with
        // channelType, and an exception from the conversion or the report is printed and
        // swallowed.
        if (bundle.get("msg") is MobPushNotifyMessage){
            val message = bundle.get("msg") as MobPushNotifyMessage;
            try{
                val channelType = MobPushReceiverListener.channelType(message.channel)
                PushLog.d("点击事件Intent："+channelType)
                PushHelper.getInstance().notificationClickEvent(channelType, message.messageId);
            } catch (e: Exception){
                e.printStackTrace();
            }
        }
    }

    override fun registerFailed(type: String, code: String, errInfo: String) {
        try {
            val collectInfo = CollectInfo()
            collectInfo.askType = "9"
            collectInfo.errorCode = code
            collectInfo.errorInfo = errInfo
            collectInfo.url = type
            PushLog.i("Register push token or binding token failed")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun oldFlowRegister(token: String) {
        try {
            // Enter type 0 sends the token to the game as "event_push_token" with a deviceToken
            // field. If no game proxy tool exists it returns without sending. Any other enter type
            // goes to EventManage.registerPush.
            if ( 0 == PushHelper.getInstance().getConfig().getEnterType()) {
                PushLog.i("Send push token to the old proxy");
                var json = org.json.JSONObject();
                json.put("deviceToken", token);
                val gameProxyTool = ToolHelper.gameProxyTool() ?: return
                gameProxyTool.onProxyToGame("event_push_token", json);
            } else {
                PushLog.i("Send push token to yc or other proxy type");
                EventManage.getInstance().registerPush(token);
            }
        }catch ( e: java.lang.Exception) {
            e.printStackTrace();
        }
    }



    override fun notificationEnabled(type: String) {
        try {
            val collectInfo = CollectInfo()
            collectInfo.askType = "9"
            collectInfo.errorInfo = "user unauthorized"
            collectInfo.url = type
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun collectClickEvent(type: String, eb: String, messageId: String) {
        try {
            val collectInfo = CollectInfo()
            collectInfo.em = "sdk"
            collectInfo.ep = type
            collectInfo.eb = eb
            collectInfo.au = messageId
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun changeNotificationStatus(
        context: Context,
        switchStatus: Boolean,
        callback: NotificationChangeCallback?
    ) {
        // Kept even when switching off, so a later onActivityResult reports through this callback.
        this.callback = callback
        // Turning off stores "false", removes the push token and reports false at once, with no
        // permission check.
        if (!switchStatus){
            val spTool: SPToolProtocol? = ToolHelper.spTool();
            spTool?.setString("hwy_notification_key", "false");
            PushHelper.getInstance().removePushToken();
            //关通知，不需要获取权限
            callback?.let {
                it.changeResult(false)
            }
        } else {
            val systemEnabled = PushTools.notificationEnabled(this.context);
            // System state is read from the component's own context, not the argument. If it is
            // off, the settings page opens, and the answer arrives later in onActivityResult. The
            // argument must then be an Activity or the cast throws.
            if (!systemEnabled){
                //未授权
                PushTools.openApplicationNotificationSetting(context as Activity)
            } else {
                //已授权
                initMobPush()
               // Clearing the key to empty means the SDK switch follows the system setting again.
               val spTool: SPToolProtocol? = ToolHelper.spTool();
                spTool?.setString("hwy_notification_key", "");
                callback?.let {
                    it.changeResult(true)
                }
            }
        }
    }

    override fun loadNotificationStatus(): JSONObject {
        val notificationStatus = JSONObject()
        val spTool: SPToolProtocol? = ToolHelper.spTool();
        val spNotification =  spTool?.getString("hwy_notification_key");
        val systemEnabled = PushTools.notificationEnabled(context);
        PushLog.d("本地数据"+spNotification)
        PushLog.d("系统数据"+systemEnabled)
        // Any non-empty stored value counts as manually off. Example: stored "false" with system
        // on gives SDKSwitch false, systemSwitch true and an empty message. Stored "" with system
        // off gives SDKSwitch false, systemSwitch false and a prompt to enable it in system
        // settings.
        if (!spNotification.isNullOrEmpty()){
            //手动关闭
            notificationStatus.put("SDKSwitch", false )
        } else {
            notificationStatus.put("SDKSwitch", systemEnabled )
        }
        notificationStatus.put("message", if (systemEnabled) "" else "若需开启，请在系统设置页开启，并重启游戏")
        notificationStatus.put("systemSwitch", systemEnabled )
        return notificationStatus
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun pushTokenToIntegrationAndIntelligent(token: String, tag: String){
        val intelligentProtocol = ComponentPool.getInstance().getComponent(
            IntelligentProtocol::class.java.canonicalName ?: ""
        ) as? IntelligentProtocol
        val params = getIntegrationAndIntelligentParams(token, tag);
        intelligentProtocol?.setPushParams(params);
        if (proxyPool().isPreStatus){
            val head: MutableMap<String, String> = LinkedHashMap()
            head["userType"] = "1"
            head["token"] = "PushServer"
            HttpUtility.getInstance().jsonRequest("https://push.example/androidIntegration/push/pushRegister"
                , params, head, PushTokenIntegrationCallback())
        }

    }


    @Throws(PackageManager.NameNotFoundException::class)
    private fun getIntegrationAndIntelligentParams(token: String?, tag: String): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        if (token != null && "" != token) {
            map["token"] = token
            val appTool = ToolHelper.appTool()!!
            map["gameName"] = appTool.appName
            map["gameId"] = projectInfo().appId
            map["channelName"] = projectInfo().channel
            map["roleName"] = roleInfo().name
            map["serverName"] = proxyPool().roleInfo.serverName
            map["type"] = tag
            //上报之前判断是否存在 Mob-AppKey Mob-AppSecret，不存在时传入默认 "pushId","pushKey"
            var pushId = "";
            val key = ToolHelper.appTool()?.getMetaData("Mob-AppKey");
            // A missing or empty meta-data value falls back to the literal "pushId"; the secret
            // below falls back to "pushKey".
            pushId = if (key.isNullOrEmpty()) "pushId" else key;
            var pushKey = "";
            val secret = ToolHelper.appTool()?.getMetaData("Mob-AppSecret");
            pushKey = if (secret.isNullOrEmpty()) "pushKey" else secret
            map["pushId"] = pushId
            map["pushKey"] = pushKey
            // Plain concatenation, for example title "Game" and extraSign "_x" give "Game_x".
            map["gameAlias"] = projectInfo().appTitle + projectInfo().extraSign;
            val packageName: String = context.packageName
            map["packageName"] = packageName
        }
        return map
    }

    companion object {
        /**
         * Tag passed to Debugger in doRequestNotiftiPermission.
         */
        const val TAG = "PushLog"
    }
}
