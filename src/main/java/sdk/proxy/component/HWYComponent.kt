/*
 * Adapts the BJMGFSdk account, payment, phone-binding and verification SDK to the router's channel
 * component contract, so the router can drive login, purchase, logout and lifecycle calls through
 * one object. Control starts in init, which fills the shared initParams from channel params and
 * project info, registers two listeners and starts the SDK. onActivityResult later reuses that
 * same initParams, so init must run first. Results come back asynchronously: SDK event codes land
 * in handleListenerEvent, and phone-binding callbacks land in mobileBindForGameListener. Both turn
 * them into EventManage or CollectionHelper calls, or into game events sent through gameProxyTool,
 * where projectInfo().isYc chooses between a wrapped event object and the raw payload.
 */
package sdk.proxy.component

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk
import com.zaltador.bjsdk_mainland_new.app.GameApiListener
import com.zaltador.bjsdk_mainland_new.app.tools.ActivityManagerTools
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools
import com.zaltador.bjsdk_mainland_new.ui.view.init.impl.InitView
import com.zaltador.bjsdk_mainland_new.utils.Utility
import com.zaltador.collect.tools.AcquisitionTools
import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.bean.InitParams
import com.jalvivel.foundation.config.NetWorkEnvConstants
import com.jalvivel.foundation.event.BaseReceiveEvent
import com.jalvivel.foundation.event.OnActivityResultListener
import com.jalvivel.foundation.event.SdkListener
import com.jalvivel.foundation.tools.BaseSdkTools
import com.jalvivel.foundation.ui.activity.BJMGFActivity
import com.jalvivel.foundation.utils.SpUtil
import de.greenrobot.event.EventBus
import com.obbedex.sdk.ft_auth.AuthApi
import com.wysd.push.util.PushTools
import com.dratetor.router.component.ExtendChannelComponent
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.helper.ChannelHelper
import com.dratetor.router.helper.CollectionHelper
import com.dratetor.router.helper.ComponentHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.internal.EventManage
import com.dratetor.router.listener.NotificationChangeCallback
import com.dratetor.router.model.AuthStatus
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.model.PurchaseInfo
import com.dratetor.router.model.ZhifuInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.protocol.function.EasyLoginProtocol
import com.dratetor.router.protocol.function.HwyProtocol
import com.dratetor.router.protocol.function.PushProtocol
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.utils.Params
import java.text.MessageFormat

/**
 * Most public methods forward a router request to BJMGFSdk.getDefault() with the current activity
 * or context. The fields below hold values captured during init or from SDK callbacks, which the
 * getters further down read back.
 */
open class HWYComponent : ExtendChannelComponent(), HwyProtocol, ReactBundleProtocol, EasyLoginProtocol{
    /**
     * Guards onCreate so the hardware acceleration request is attempted at most once per instance.
     */
    private var hardwareAccelerated:Boolean = false
    private var m_UserInner = 0
    private var m_platformFlag = 0
    private var m_sdkType = 0
    private var m_wapRecharge = 0
    /**
     * Holds the last bound phone number seen in OnBindInfoUpdated. getBindAction reads it and
     * falls back to a ProxyPool field while it is still empty.
     */
    private var bindAction = ""
    /**
     * Holds the last message from a send-code callback; getBindMsg reads it with the same
     * ProxyPool fallback.
     */
    private var bindMsg = ""
    private var m_strAppId = ""
    private var m_sdkContactQQ = ""
    /**
     * Holds the params key that init reads the inner-user value from, so useInner(value) has to be
     * called before init for that lookup to use it.
     */
    private var useInner = ""
    /**
     * Set by isInReviewState(value) and parsed as an integer in init when the project is not isYc.
     * A non-numeric value throws inside init's try block and skips the rest of init, including
     * initSdk.
     */
    private var isInReviewState = ""
    /**
     * Built once in init and reused by onActivityResult for interruptInit, so both calls see the
     * same listeners and settings.
     */
    private var initParams = InitParams()
    /**
     * True only for exactly 1. init maps a -1 read to 0, and setExtend uses this flag to choose
     * the platform-token path.
     */
    private fun isPlatformFlag():Boolean{
        return m_platformFlag == 1
    }

    /**
     * Maps each SDK event code to one reaction, and codes with no branch are ignored. Every branch
     * that needs the game bridge returns quietly when gameProxyTool() is null. The codes and their
     * payload formats come from the SDK and are matched here as plain numbers.
     */
    private fun handleListenerEvent(code:Int, data:String?){
        when(code){
            51->{
                // Only the exact string "1" triggers the reopen; any other data, or null, does
                // nothing.
                if(data == "1"){
                    val pro = gameProxyTool()
                    if(pro != null){
                        pro.onProxyToGame("reopen_customer_url","")
                        // Each game-facing reaction in this method sends two ways: a JSON event
                        // passed to callUnity and a named event passed to onProxyToGame.
                        val s = pro.createEventWithSuccess("doReOpenSmartService", "", "")
                        pro.callUnity(s.toString())
                    }
                }
                return
            }
            3->{
                // Reports a login to the router built from the SDK's current passport, using the
                // passport token both as password and as token. When data is present it becomes
                // the login type.
                val pwd = BaseSdkTools.getInstance().currentPassPort.token
                val channelInfo = ChannelInfo()
                channelInfo.setPassword(pwd)
                channelInfo.setUid(BaseSdkTools.getInstance().currentPassPort.uid)
                channelInfo.token = pwd
                if (data != null) {
                    channelInfo.setLoginType(data)
                }
                // The sp value is copied as the designated account only when it is non-empty, so
                // an empty one leaves ChannelInfo's default.
                if (!TextUtils.isEmpty(BaseSdkTools.getInstance().currentPassPort.sp)) {
                    val designatedAccount = BaseSdkTools.getInstance().currentPassPort.sp
                    channelInfo.designatedAccount = designatedAccount
                }
                EventManage.getInstance().login(channelInfo)
                return
            }
            52 ->{
                // Same login report as branch 3, plus the easy-login operator name stored in
                // ExtE5.
                val pwd = BaseSdkTools.getInstance().currentPassPort.token
                val channelInfo = ChannelInfo()
                channelInfo.setPassword(pwd)
                channelInfo.setUid(BaseSdkTools.getInstance().currentPassPort.uid)
                channelInfo.token = pwd
                if (data != null) {
                    channelInfo.setLoginType(data)
                }
                val operatorName = BaseSdkTools.getInstance().easyLoginData.operatorName
                channelInfo.setExtE5(operatorName)
                if (!TextUtils.isEmpty(BaseSdkTools.getInstance().currentPassPort.sp)) {
                    val designatedAccount = BaseSdkTools.getInstance().currentPassPort.sp
                    channelInfo.designatedAccount = designatedAccount
                }
                EventManage.getInstance().login(channelInfo)
                return
            }
            15 ->{
                // Branches 15 and 16 differ only in the success flag passed to initFinish.
                EventManage.getInstance().initFinish(Params(), true)
                return
            }
            16 -> {
                EventManage.getInstance().initFinish(Params(), false)
                return
            }
            20 -> {
                // Reports a failed purchase with an empty PurchaseInfo. There is no return, but
                // the when has no later statements, so the method simply ends.
                EventManage.getInstance().zhifuFinish(PurchaseInfo(), false)
            }
            19 ->{
                // Reports a successful purchase. data is a JSON object whose money, type,
                // productName, productId, count and payChannel keys are copied, with currency
                // fixed to RMB.
                Debugger.info("order info:$data")
                val info = PurchaseInfo()
                if(data != null && data.isNotEmpty()){
                    // A parse failure is only printed: fields set before the exception keep their
                    // values, the rest stay unset, and zhifuFinish still reports success. Empty or
                    // null data skips parsing and reports success with an empty record.
                    try{
                        val obj = JSON.parseObject(data)
                        info.setMoney(obj.getString("money"))
                        info.setType(obj.getString("type"))
                        info.setName(obj.getString("productName"))
                        info.setContentId(obj.getString("productId"))
                        info.setCount(obj.getString("count"))
                        info.setChannel(obj.getString("payChannel"))
                        info.setCurrency("RMB")
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                EventManage.getInstance().zhifuFinish(info, true)
                return
            }
            42->{
                Log.i("BJMEngine", "try change succes,$data")
                // Reports the login to CollectionHelper with the passport uid and pp, then tells
                // the game through both channels.
                val channelInfo = ChannelInfo()
                channelInfo.setUid(BaseSdkTools.getInstance().currentPassPort.uid)
                if (data != null) {
                    channelInfo.setLoginType(data)
                }
                channelInfo.setPp(BaseSdkTools.getInstance().currentPassPort.pp)
                CollectionHelper.sdkLoginFinish(channelInfo)
                val pro = gameProxyTool()
                if(pro != null){
                    val s = pro.createEventWithSuccess("doTouristsTurn", "doTouristsTurn")
                    pro.callUnity(s.toString())
                    pro.onProxyToGame("event_sdk_trychange_success", "")
                }
                return
            }
            21->{
                // Branches 21, 8 and 4 all end in the same EventManage.logout call.
                EventManage.getInstance().logout()
                return
            }
            10 ->{
                // Reports an account registration with an empty ChannelInfo.
                ChannelHelper.sdkAccountRegister(ChannelInfo())
                return
            }
            8 ->{
                EventManage.getInstance().logout()
                return
            }
            4->{
                EventManage.getInstance().logout()
                return
            }
            7 ->{
                // Reports through the same login call as a success, but the ChannelInfo carries
                // only a fixed message and no uid or token.
                val channelInfo = ChannelInfo()
                channelInfo.setMsg("hwy 登陆失败")
                EventManage.getInstance().login(channelInfo)
                return
            }
            5->{
                // Non-null assertion: if projectTool() is null here, this branch throws instead of
                // exiting the game.
                val pro = projectTool()!!
                pro.exitGame()
                return
            }
            29->{
                // Acts only on non-empty data, which must parse as JSON. isYc projects get a
                // wrapped event holding the parsed value, while others get the raw string.
                if (!TextUtils.isEmpty(data)) {
                    val pro = gameProxyTool()
                    if(pro==null){
                        return
                    }
                    val json = JSON.parse(data)
                    var s = pro.createEventWithSuccess("doGameAssistantLogin",json, "")
                    pro.callUnity(s.toString())
                    if (projectInfo().isYc) {
                        pro.onProxyToGame("event_game_assistant_login", pro.createEventWithSuccess("event_game_assistant_login", json, ""))
                    } else {
                        pro.onProxyToGame("event_game_assistant_login", data!!)
                    }
                }
                return
            }
            65 ->{
                val pro = gameProxyTool()
                if(pro==null){
                    return
                }
                // The mobile number goes into an object under "mobile". Non-isYc projects get the
                // raw data instead, so a null data is sent as the text "null" through toString.
                val obj = JSONObject()
                obj.put("mobile", data)
                val s = pro.createEventWithSuccess("doSDKBindMobileBack", obj, "")
                pro.callUnity(s.toString())
                if (projectInfo().isYc) {
                    pro.onProxyToGame("get_sdk_mobile_bind_back", pro.createEventWithSuccess("get_sdk_mobile_bind_back", obj, ""))
                }else{
                    pro.onProxyToGame("get_sdk_mobile_bind_back", data.toString())
                }
                return
            }
            45 ->{
                EventManage.getInstance().zhifuFinish(PurchaseInfo(), false)
                return
            }
            67 ->{
                // Branches 67 and 68 look up other registered components by class name. They stop
                // silently when none is registered or the component is not an
                // ExtendServiceComponent.
                val oneKeyLoginComponent = ComponentHelper.getComponentByTitle("sdk.proxy.component.HWYOneKeyLoginComponent") as? ExtendServiceComponent
                if(oneKeyLoginComponent==null){
                    return
                }
                // Passes an empty JSON object, so the looked-up component receives no event data
                // from this branch.
                oneKeyLoginComponent.initSuccessParams(JSONObject())
                return
            }
            68 ->{
                val toutiaoComponent = ComponentHelper.getComponentByTitle("sdk.proxy.component.ToutiaoComponent") as? ExtendServiceComponent
                if(toutiaoComponent==null){
                    return
                }
                // Builds a fixed purchase record (money "1", name "TestProduct", content id
                // "test", RMB) and passes it to the looked-up component's zhifuFinish.
                val info = PurchaseInfo()
                info.setType("")
                info.setMoney("1")
                info.setName("TestProduct")
                info.setContentId("test")
                info.setCurrency("RMB")
                toutiaoComponent.zhifuFinish(info)
                return
            }
            57->{
                val pro = gameProxyTool()
                if(pro == null){
                    return
                }

                // The game receives a code/obj/msg envelope with code "203". The certificate state
                // is then sent as "-1", wrapped for isYc projects.
                val postData = JSONObject()
                postData.put("code", "203")
                postData.put("obj", JSONObject())
                postData.put("msg", "")
                val s = pro.createEvent("doShowRealNameRegister", postData)
                pro.callUnity(s.toString())
                if (projectInfo().isYc) {
                    pro.onProxyToGame("send_certificate_state", pro.createEventWithSuccess("send_certificate_state", "-1", ""))
                }else{
                    pro.onProxyToGame("send_certificate_state", "-1")
                }
                return
            }
            69 ->{
                // Finds the push component by the protocol's canonical name. A missing component
                // or a null status yields an empty string in the posted event.
                val component = ComponentPool.getInstance().getComponent(PushProtocol::class.java.canonicalName ?: "")
                val pushProtocol = component as? PushProtocol
                EventBus.getDefault().post(BaseReceiveEvent(8, pushProtocol?.loadNotificationStatus()?.toString() ?: ""))
                return
            }
            70 ->{
                val component = ComponentPool.getInstance().getComponent(PushProtocol::class.java.canonicalName ?: "")
                val pushProtocol = component as? PushProtocol
                if(pushProtocol==null){
                    return
                }
                val activity = ActivityManagerTools.getInstance().getActivity(BJMGFActivity::class.java.name)
                if(activity == null){
                    return
                }
                // parseBoolean returns true only for "true" in any letter case, so null or any
                // other data requests turning notifications off. Once the change finishes, the
                // current status is posted again with the same event id as branch 69.
                pushProtocol.changeNotificationStatus(activity, java.lang.Boolean.parseBoolean(data), object: NotificationChangeCallback{
                    override fun changeResult(isSuccess: Boolean) {
                        EventBus.getDefault().post(BaseReceiveEvent(8, pushProtocol.loadNotificationStatus().toString()))
                    }

                })
                return
            }
        }
    }
    /**
     * Set as initParams.listener in init, so every SDK event code is routed into
     * handleListenerEvent.
     */
    private val listener = object :SdkListener{
        override fun onEventReceive(code: Int, data: String?) {
            handleListenerEvent(code, data)
        }

    }
    /**
     * Registered on initParams in init; activity results the SDK passes on go to
     * dispatchPushActivityResult.
     */
    private val onActivityResultListener : OnActivityResultListener = object : OnActivityResultListener{
        override fun onResultReceiver(requestCode: Int, resultCode: Int, data: Intent?) {
            dispatchPushActivityResult(requestCode, resultCode, data)
        }
    }

    private fun dispatchPushActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Only the notification settings request is forwarded, and only when a push component is
        // registered. Every other request code is ignored.
        when(requestCode){
            PushTools.REQUEST_NOTIFICATION_SETTING ->{
                val pushProtocol = ComponentPool.getInstance().getComponent(PushProtocol::class.java.canonicalName ?: "") as? PushProtocol
                // The component is reached as a ServiceComponent for onActivityResult, and a null
                // Intent is replaced by an empty one because that method takes a non-null Intent.
                if (pushProtocol != null) {
                    (pushProtocol as ServiceComponent).onActivityResult(requestCode, resultCode, data ?: Intent())
                }
            }
        }

    }

    fun openAccountCenter() {
        val sdk = BJMGFSdk.getDefault()
        sdk.openAccountCenter(getActivity())
    }

    override fun initApplication(params: Params) {
        // Hands the application object to the SDK, separately from the activity-level setup done
        // in init.
        BJMGFSdk.getDefault().initApplication(getApplication())
    }

    override fun onCreate(activity: Activity, params: Params) {
        // hardwareAccelerated makes hardware acceleration run once per instance, even if onCreate
        // is delivered again.
        if(!this.hardwareAccelerated) {
            this.hardwareAccelerated = true
            // The flag is set before the null checks, so a first call with no current activity or
            // app tool uses up the single attempt.
            var currentActivity= getActivity()
            if (currentActivity!=null)  {
                var tool = appTool()
                if (tool!=null) {
                    tool.openHardwareAccelerated(currentActivity)
                }
            }

        }

    }
    override  fun init(params: Params) {
        // Every step runs inside one try block. An exception from any param lookup, number parse
        // or non-null assertion is printed and skips the remaining steps, including initSdk and
        // listener registration.
        try {
            // Records the start of init with the collection tool before any SDK setup.
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(getContext(), "init_start", "", InitView::class.java.name);
            Debugger.info("hwy init start")
            // p1 becomes the app id that appid() returns, and p5 is stored as the QQ pay app id.
            m_strAppId = params.getString("p1")
            AppInfoData.setQqPayAppId(params.getString("p5"))
            Debugger.info("QQ AppId:" + AppInfoData.getQqPayAppId())

            // Only the exact string "1" selects HTTPS; any other value, including a missing one,
            // selects HTTP.
            val isHttps =  "1" == params.getString("is_use_https")
            Debugger.info("isHttps:$isHttps")
            BaseSdkTools.setNetWorkProxyEnv(if (isHttps) NetWorkEnvConstants.HTTPS else NetWorkEnvConstants.HTTP)

            // A -1 from the params becomes 0, and any other value is kept as read, so only a flag
            // of 1 enables isPlatformFlag.
            m_platformFlag = params.getInt("gf_platform_flag")
            if(m_platformFlag == -1)
            {
                m_platformFlag = 0
            }
            else{
                m_platformFlag = params.getInt("gf_platform_flag")
            }
            m_UserInner = params.getInt(useInner)
            m_sdkContactQQ = params.getString("sdkContactQQ")
            initParams.also {
                it.appId = m_strAppId
                it.appKey = params.getString("p2")
                // For isYc projects, channel and product id come from projectInfo() while several
                // game-specific fields are blanked or zeroed. Other projects read those fields
                // from the channel params.
                it.channel = if(projectInfo().isYc) projectInfo().channel else ""
                it.adCode = getAdCode()
                it.isOnline = true
                // screenTool() must be non-null. A true screenOrientation() is sent as 0 and false
                // as 1.
                it.screenOrientation = if(screenTool()!!.screenOrientation()) 0 else 1
                it.listener = listener
                it.userInner = if(projectInfo().isYc) 0 else params.getInt(useInner)
                // The mobile-bind view is shown for isYc projects, and for other projects unless
                // gf_mobilebind_hide is exactly "1".
                it.isMobileBindShow = (projectInfo().isYc) || params.getString("gf_mobilebind_hide") != "1"
                it.isInReview = if(projectInfo().isYc) 0 else if (isInReviewState.trim().isNotEmpty()) Integer.parseInt(isInReviewState) else 0
                // A blank gf_sdk_type defaults to 1 and a blank gf_wap_recharge to 0; otherwise
                // their integer values are used, so "2" gives sdkType 2.
                it.sdkType = if(params.getString("gf_sdk_type").trim().isEmpty()) 1 else params.getInt("gf_sdk_type")
                it.wapRecharge = if(params.getString("gf_wap_recharge").trim().isEmpty()) 0 else params.getInt("gf_wap_recharge")
                it.platform = if(projectInfo().isYc) 0 else m_platformFlag
                it.productId = if(projectInfo().isYc) projectInfo().appId else params.getString("gf_app_game_id")
                it.gameVersion = if(projectInfo().isYc) "" else params.getString("gf_app_game_version")
                it.operator = projectInfo().channel
                it.gameDomain = if(projectInfo().isYc) "" else params.getString("gf_game_domain")
                it.isGamePreviewStatus = ProxyPool.getInstance().isPreStatus
                // Decided by getRwPermission, which prefers the rw_permission param and falls back
                // to clientConfig.
                var isShowPermission = getRwPermission(params.getString("rw_permission"), params.getString("clientConfig"))
                it.isShowInitPermissions = isShowPermission
                it.customerContact = if(stringTool()!!.isEmpty(m_sdkContactQQ)) "" else m_sdkContactQQ
                // Applied last, so for isYc projects with an enterType other than 2 these two
                // values are forced to 1 and 0 whatever the params above held.
                if(projectInfo().isYc && projectInfo().enterType != 2){
                    it.sdkType = 1
                    it.wapRecharge = 0
                }
            }

            // Attached to initParams before initSdk receives them, together with the event
            // listener set above.
            initParams.setOnActivityResultListener(onActivityResultListener)
            BJMGFSdk.setDebugMode(true)

            BJMGFSdk.getDefault().initSdk(getActivity(), initParams)
            // Registers the phone-binding and verification callbacks defined in
            // mobileBindForGameListener.
            BJMGFSdk.getDefault().initGameApi(mobileBindForGameListener)
            BJMGFSdk.getDefault().setIsOpenAppCheckUpdate(true)
            BJMGFSdk.getDefault().setOpenSmsPay(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A non-empty rw_permission param decides alone: "1" gives true and anything else false. When
     * it is empty, clientConfig is parsed as JSON and its rw_permission entry must equal the
     * string "1"; a numeric 1 in the JSON parses to a number and yields false. For example,
     * rw_permission "" with clientConfig {"rw_permission":"1"} gives true, and rw_permission "0"
     * gives false whatever clientConfig says.
     */
    private fun getRwPermission(isRequestReadAndWritePermission: String?, clientConfig: String?): Boolean {
        var flag: Boolean

        if (TextUtils.isEmpty(isRequestReadAndWritePermission)) {
            Debugger.info("game clientConfig:$clientConfig")
            flag = false
            // A config that parses to no object, or that lacks the key, keeps the false default.
            val jsonObj = JSONObject.parseObject(clientConfig)
            if (jsonObj != null && jsonObj.containsKey("rw_permission")) {
                val obj = jsonObj.get("rw_permission")
                flag = obj== "1"
            }
        } else {
            flag = isRequestReadAndWritePermission == "1"
        }
        return flag
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1012 resumes the SDK's init through interruptInit with the initParams built
        // in init. isYc and non-isYc projects make the same call; the isYc path also resets
        // m_sdkType and m_wapRecharge when enterType is not 2.
        if (requestCode == 1012) {
            if (projectInfo().isYc) {
                if (projectInfo().enterType != 2) {
                    m_sdkType = 1
                    m_wapRecharge = 0
                }
                BJMGFSdk.getDefault().interruptInit(getActivity(), initParams)
            }else {
                BJMGFSdk.getDefault().interruptInit(getActivity(), initParams)
            }
        }
    }
    fun setExtend(params: Params){
        // When the platform flag is set, the call only forwards the four platform values, and only
        // if gf_extend is blank. extend_event is not read on this path.
        if(isPlatformFlag()){
            if(params.getString("gf_extend").trim().isEmpty()){
                val platformToken = params.getString("gf_platform_token")
                val platformPassport = params.getString("gf_platform_passport")
                val platformUuid = params.getString("gf_platform_uuid")
                val platformUid = params.getString("gf_platform_uid")
                BJMGFSdk.getDefault().setPlatformExtend(platformToken, platformPassport, platformUuid, platformUid)
            }
            return
        }
        val eventName = params.getString("extend_event")
        // Other extend_event values, and bind_type values not listed below, are ignored.
        if (eventName=="set_certifc_state") {
            changeCertificationState(params.getString("curr_certificate_state"))
        } else if (eventName=="bind_extend") {
            val name = params.getString("bind_type")
            val value = params.getString("bind_param")
            when(name){
                "send_phone_code" -> sendBindPhoneNum(value)
                "send_unbind_code" -> sendUnbindPhoneCode()
                "check_phone_code" -> bindVerificationCode(value)
                "check_unbind_code" -> unBindVerificationCode(value)
            }
        }
    }

    override fun initSuccessParams(objJson: JSONObject) {
        // Adds the stored uuid preference as omCode into eventData.obj. If either nested object is
        // missing, the JSON is left unchanged.
        objJson.getJSONObject("eventData")?.getJSONObject("obj")?.also {
            it.put("omCode", SpUtil.getStringValue(getContext(), "uuid", ""))
        }
    }

    /**
     * The game learns the outcome through the doStartBindMobile events sent by
     * OnCheckBindCodeSuccess and OnBindFailed.
     */
    open fun doStartBindMobile(params: Params){//绑定手机号码
        BJMGFSdk.getDefault().bindVerificationCode(params.getString("phoneNum"), params.getString("verifyCode"))
    }

    /**
     * The outcome reaches the game as doGetBindMobileVerifyCode events from OnSendBindCodeEvent or
     * OnSendBindCodeFailed.
     */
    open fun doGetBindMobileVerifyCode(params: Params){//获取绑定手机号码验证码
        BJMGFSdk.getDefault().sendBindPhoneNum(params.getString("phoneNum"))
    }

    /**
     * Results come back as doGetMobileBindAccount events from onGetMobileBindInfoSuccess or
     * onGetMobileBindInfoFailed.
     */
    open fun getMobileBindAccount(params: Params){//获取一些手机号码的信息
        BJMGFSdk.getDefault().getMobileBindInfo(params.getString("phoneNum"))
    }

    open fun setFloatMenuPosition(params: Params){
        // The position is a "|"-separated string: "a|b" becomes ["a", "b"], is stored as the float
        // menu preference, and the dock is then re-placed. An empty or null position changes
        // nothing.
        val pos = params.getString("position")
        Debugger.info("setFloatMenuPosition,$pos")
        if (!TextUtils.isEmpty(pos)) {
            val posarr = pos.split("|").toTypedArray()
            AppInfoData.setFloatMenuPreferences(posarr)
            BJMGFSdk.getDefault().dockManager.dock.place()
        }
    }

    /**
     * Results come back as doGameBindMobileToSDK events from onSdkNoReceiptBindSuccess or
     * onSdkNoReceiptBindFailed.
     */
    open fun bindMobileNoReceipt(params: Params){
        BJMGFSdk.getDefault().bindMobileNoReceipt(params.getString("phoneNum"))
    }

    override fun login() {
        Debugger.info("hwy login")
        // Without a connection a toast is shown and the SDK login is not started, so no login
        // event code follows from this call.
        if (!Utility.isConnected(getActivity())) {
            Toast.makeText(getContext(), "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show()
            return
        }
        BJMGFSdk.getDefault().login(getActivity())
    }

    override fun zhifu(info: ZhifuInfo) {
        try {
            if(projectInfo().isYc){
                // isYc projects pass game cash divided by 100, while others pass it unchanged: a
                // cash value of "600" is sent as 6.0 in the first case and 600.0 in the second.
                // Count and cash must parse as numbers; a parse failure is printed and no purchase
                // is started.
                BJMGFSdk.getDefault().rechargeProduct(getActivity(), info.getGameOrderNo(), info.gameProductId, info.gameProductName, info.getGameCount().toInt(),
                        (info.getGameCash().toFloat() / 100), info.serverId, info.roleId)
            }else {
                BJMGFSdk.getDefault().rechargeProduct(getActivity(), info.getGameOrderNo(), info.gameProductId, info.gameProductName, info.getGameCount().toInt(),
                        info.getGameCash().toFloat(), info.serverId, info.roleId)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun logout() {
        // logout maps to the SDK's account switch, while exitGame below maps to the SDK's logout.
        BJMGFSdk.getDefault().switchAccount(getActivity())
    }

    override fun exitGame() {
        BJMGFSdk.getDefault().logoutSDK(getActivity())
    }

    /**
     * omCode() returns this same SDK uuid, while getUuid() reads the stored "uuid" preference
     * instead.
     */
    override fun uuid(): String {
        return BJMGFSdk.getDefault().provideUuid(getContext())
    }

    override fun appid(): String {
        return m_strAppId
    }

    override fun token(): String {
        return BaseSdkTools.getInstance().currentPassPort.token
    }

    override fun uid(): String {
        // Returns "" when there is no current passport.
        if(BaseSdkTools.getInstance().currentPassPort == null){
            return ""
        }
        return BaseSdkTools.getInstance().currentPassPort.uid
    }

    public override fun omCode(): String {
        return uuid();
    }

    override fun enterGame(params: Params) {
        var roleInfo = roleInfo()
        // The helper's server id is set on the role info first. Each role field is then read from
        // roleInfo() and passed to the SDK in the order enterGame takes them.
        roleInfo.setServerIdFromHelper(BJMGFSDKTools.getInstance().serverIdFromHelper)
        BJMGFSdk.getDefault().accountInfo
        val serverId = roleInfo().serverId
        val roleId = roleInfo().id
        val roleName = roleInfo().name
        val roleLevel = roleInfo().level
        val partyName = roleInfo().party
        val serverName = roleInfo().serverName
        val partyId = roleInfo().partyId
        val roleProfession = roleInfo().profession
        Debugger.info("roleId=" + roleId + "roleName = " + roleName + "roleLevel =" + roleLevel + ",partyName=" + partyName + ", partyId = " + partyId + ", roleProfession = " + roleProfession)
        BJMGFSdk.getDefault().enterGame(serverId, serverName, roleId, roleName, roleLevel, partyId, partyName, roleProfession)
        Debugger.info("enter game role level : $roleLevel")
    }

    override fun levelChange(params: Params) {
        // Sends only the current role level; the params are not read.
        BJMGFSdk.getDefault().levelchange(roleInfo().level)
    }

    /**
     * The lifecycle overrides forward to the SDK with the current activity; onNewIntent passes
     * only the intent.
     */
    override fun onPause() {
        BJMGFSdk.getDefault().onPause(getActivity())
    }

    override fun onResume() {
        BJMGFSdk.getDefault().onResume(getActivity())
    }

    override fun onDestroy() {
        BJMGFSdk.getDefault().onDestroy(getActivity())
    }

    override fun onNewIntent(intent: Intent) {
        BJMGFSdk.getDefault().onNewIntent(intent)
    }

    /**
     * Registered with initGameApi in init. Each callback that talks to the game returns early when
     * gameProxyTool() is null. Otherwise it sends a do-prefixed event through callUnity plus a
     * named event through onProxyToGame, wrapped with createEventWithSuccess for isYc projects and
     * as raw data for others.
     */
    private val mobileBindForGameListener:GameApiListener = object: GameApiListener{
        override fun OnBindFailed(errorInfo: String?) {
            Debugger.info("OnBindFailed")
            val errjson = JSONObject()
            // The SDK's error text travels under "errorMsg"; a null errorInfo is put as is.
            errjson.put("errorMsg", errorInfo)
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            var s = pro.createEventWithFail("doStartBindMobile", errjson, "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("start_bind_mobile_failed", pro.createEventWithSuccess("start_bind_mobile_failed", errjson, ""))
            }else {
                pro.onProxyToGame("start_bind_mobile_failed", errjson)
            }
        }

        override fun OnSendBindCodeFailed(errorInfo: String?) {
            Debugger.info("OnSendBindCodeFailed")
            val errjson = JSONObject()
            errjson.put("errorMsg", errorInfo)
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            var s = pro.createEventWithFail("doGetBindMobileVerifyCode", errjson, "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("get_bind_verify_code_failed", pro.createEventWithSuccess("get_bind_verify_code_failed", errjson, ""))
            }else {
                pro.onProxyToGame("get_bind_verify_code_failed", errjson)
            }
        }

        override fun OnCheckBindCodeSuccess() {
            Debugger.info("OnCheckBindCodeSuccess")
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            // Sends a fixed BIND_SUCCESS event before the doStartBindMobile result.
            pro.onProxyToGame("event_bind_success", "BIND_SUCCESS")
            var s = pro.createEventWithSuccess("doStartBindMobile", "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("start_bind_mobile_success", pro.createEventWithSuccess("start_bind_mobile_success", "", ""))
            }else {
                pro.onProxyToGame("start_bind_mobile_success", "")
            }
        }

        override fun OnCheckUnbindCodeSuccess() {
            Debugger.info("OnCheckUnbindCodeSuccess")
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            pro.onProxyToGame("event_unbind_success", "UNBIND_SUCCESS")
        }

        override fun OnSendBindCodeEvent(msg: String, obj: String) {
            Debugger.info("OnSendBindCodeEvent : msg = $msg,obj:$obj")
            // bindMsg is stored before the proxy check, so getBindMsg sees it even when no game
            // bridge exists.
            bindMsg = msg
            //处理获取验证码回调
            val jsonObj = JSONObject()
            // The obj argument is forwarded to the game under operatorName.
            jsonObj.put("operatorName", obj)
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            pro.onProxyToGame("event_send_bind_code", msg)
            var s = pro.createEventWithSuccess("doGetBindMobileVerifyCode", jsonObj, "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("get_bind_verify_code_success", pro.createEventWithSuccess("get_bind_verify_code_success", jsonObj, ""))
            }else {
                pro.onProxyToGame("get_bind_verify_code_success", jsonObj)
            }
        }

        override fun OnSendUnbindCodeEvent(msg: String) {
            Debugger.info("OnSendUnbindCodeEvent : msg = $msg")
            bindMsg = msg
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            //处理获取解绑码回调
            pro.onProxyToGame("event_send_unbind_code", msg)
        }

        override fun OnBindInfoUpdated() {
            // A null bound number becomes "", so bindAction is never null and getBindAction falls
            // back to ProxyPool while no number is bound.
            var strBindPhone = BJMGFSdk.getDefault().bindPhoneNum
            if (strBindPhone==null) {
                strBindPhone = ""
            }
            //获得绑定状态回调
            Debugger.info("OnBindInfoUpdated : strBindPhone = $strBindPhone")
            bindAction = strBindPhone
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            if (TextUtils.isEmpty(bindAction)) {
                //绑定事件
                pro.onProxyToGame("event_bind_action", "BIND_ACTION")
            } else {
                //解绑事件
                pro.onProxyToGame("event_bind_action", "BIND_ACTION")
            }
        }

        override fun onGetMobileBindInfoSuccess(bindInfo: String) {
            Debugger.info("onGetMobileBindInfoSuccess")
            //查询手机绑定详情成功
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            // bindInfo must be a JSON object string. It is parsed once for callUnity and again
            // inside the branch for onProxyToGame.
            val gameBindedAccount = JSONObject.parseObject(bindInfo)
            var s = pro.createEventWithSuccess("doGetMobileBindAccount", gameBindedAccount, "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                val gameBindedAccount = JSONObject.parseObject(bindInfo)
                pro.onProxyToGame("get_mobile_bind_account_success", pro.createEventWithSuccess("get_mobile_bind_account_success", gameBindedAccount, ""))
            }else {
                val gameBindedAccount = JSONObject.parseObject(bindInfo)
                pro.onProxyToGame("get_mobile_bind_account_success", gameBindedAccount)
            }
        }

        override fun onGetMobileBindInfoFailed(errorInfo: String?) {
            Debugger.info("onGetMobileBindInfoFailed")
            //查询手机绑定详情失败
            val errjson = JSONObject()
            errjson.put("errorMsg", errorInfo)
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            // The callUnity event for this failure carries no error text; only the onProxyToGame
            // event includes errorMsg.
            var s = pro.createEventWithFail("doGetMobileBindAccount", "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("get_mobile_bind_account_failed", pro.createEventWithSuccess("get_mobile_bind_account_failed", errjson, ""))
            }else {
                pro.onProxyToGame("get_mobile_bind_account_failed", errjson)
            }
        }

        override fun onSdkNoReceiptBindSuccess() {
            Debugger.info("onSdkNoReceiptBindSuccess")
            //手机号静默绑定成功
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            var s = pro.createEventWithSuccess("doGameBindMobileToSDK", "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("game_bind_mobile_success", pro.createEventWithSuccess("game_bind_mobile_success", "", ""))
            }else {
                pro.onProxyToGame("game_bind_mobile_success", "")
            }
        }

        override fun onSdkNoReceiptBindFailed(errorInfo: String?) {
            Debugger.info("onSdkNoReceiptBindFailed")
            //手机号静默绑定失败
            val errjson = JSONObject()
            errjson.put("errorMsg", errorInfo)
            val pro = gameProxyTool()
            if(pro==null){
                return
            }
            var s = pro.createEventWithFail("doGameBindMobileToSDK", errjson, "")
            pro.callUnity(s.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("game_bind_mobile_failed", pro.createEventWithSuccess("game_bind_mobile_failed", errjson, ""))
            }else {
                pro.onProxyToGame("game_bind_mobile_failed", errjson)
            }
        }

        override fun onSendServerInfo(serverId: String) {
            //接收服务器id
            var dataObj = JSONObject()
            dataObj.put("serverId", serverId)

            var obj = JSONObject()
            obj.put("code", "100")
            obj.put("obj", dataObj)
            obj.put("msg", "")
            var pro = gameProxyTool()
            if(pro==null){
                return
            }
            var eventJson = pro.createEvent("doSendServerInfo", obj)
            pro.callUnity(eventJson.toString())
            pro.onProxyToGame("server_id_from_ast", eventJson)
        }

        override fun onCertfState(state: String) {
            // "0", "1" and "2" map to YOUNG, ADULT and NONAGE, and any other state is ignored.
            // roleRealNameAuth applies the same mapping to the passport's authType.
            when(state){
                "0"->{
                    Debugger.info("onCertFail")
                    EventManage.getInstance().certAuth(AuthStatus.YOUNG)
                }
                "1"->{
                    Debugger.info("onCertSuccessAdult")
                    EventManage.getInstance().certAuth(AuthStatus.ADULT)
                }
                "2"->{
                    Debugger.info("onCertSuccessNonage")
                    EventManage.getInstance().certAuth(AuthStatus.NONAGE)
                }
            }
        }
    }

    /**
     * Returns null; bundleName and moduleName both return the fixed name channelHwyCn.
     */
    override fun getReactPackage(): Any? {
        return null
    }

    override fun bundleName(): String {
        return "channelHwyCn"
    }

    override fun moduleName(): String {
        return "channelHwyCn"
    }

    /**
     * Role creation is accepted without any SDK call.
     */
    override fun createRole(params: Params) {
    }

    fun openScanner(params: Params){
        var gameInfo = params.getString("gameInfo")
        Debugger.info("open scanner ,gameinfo = $gameInfo")
        // Passes the gameInfo param together with the project title, the extra sign, and the
        // current account token and uid.
        BJMGFSdk.getDefault().scanForPC(
                getActivity(),
                gameInfo,
                projectInfo().appTitle,
                projectInfo().extraSign,
                getAccountInfo().token,
                getAccountInfo().uid
        )
    }

    fun getBindAction():String{
        // The local value wins once OnBindInfoUpdated has stored a number. Until then the
        // ProxyPool field proxy_gl_bindAction is returned, or "" when that is null.
        if(bindAction.length==0){
            return ProxyPool.getInstance().getField("proxy_gl_bindAction","")?:""
        }
        return bindAction
    }


    fun getBindMsg():String{
        // Follows the same rule as getBindAction, using bindMsg and the proxy_gl_bindMsg field.
        if(bindMsg.isNotEmpty()){
            return bindMsg
        }
        return ProxyPool.getInstance().getField("proxy_gl_bindMsg","")?:""
    }

    /**
     * Reports the passport's bmv as the bound mobile. An empty bmv gives code "101" with mobile
     * "", and a present one gives code "100" with the number. With no passport or no game bridge,
     * nothing is sent.
     */
    fun getBindMobile(){
        val passport = BaseSdkTools.getInstance().currentPassPort
        val dataObj = JSONObject()
        val protoObj = JSONObject()
        if(passport != null){
            if(TextUtils.isEmpty(passport.bmv) ){
                protoObj.put("code", "101")
                protoObj.put("obj", dataObj)
                dataObj.put("mobile", "")
            }else{
                dataObj.put("mobile", passport.bmv)
                protoObj.put("code", "100")
            }
            protoObj.put("obj", dataObj)
            protoObj.put("msg", "")
            val pro = gameProxyTool()
            if(pro == null){
                return
            }

            val eventJson = pro.createEvent("doGetBindMobile", protoObj)
            pro.callUnity(eventJson.toString())
            // The envelope goes to callUnity and to event_bind_action, while the bare data object
            // goes to get_bind_mobile_success.
            pro.onProxyToGame("event_bind_action", eventJson)
            if (projectInfo().isYc) {
                pro.onProxyToGame("get_bind_mobile_success", pro.createEventWithSuccess("get_bind_mobile_success", dataObj, ""))
            }else {
                pro.onProxyToGame("get_bind_mobile_success", dataObj)
            }
        }

    }

    fun getUuid():String{
       return SpUtil.getStringValue(getContext(), "uuid", "")
    }

    /**
     * The cocos2d and u3d entry points differ only in which param keys hold the force flag and the
     * warning type.
     */
    fun cocos2dShowAntiAddiction(params: Params){
        showAntiAddiction(params.getString("tu_change_force"))
    }

    fun cocos2dShowRealNameRegister(params: Params){
        showRealNameRegister(params.getString("ct_change_force"), params.getString("type"))
    }

    fun u3dShowAntiAddiction(params: Params){
        showAntiAddiction(params.getString("isForce"))
    }

    fun u3dShowRealNameRegister(params: Params){
        showRealNameRegister(params.getString("isForce"), params.getString("type"))
    }

    private fun showAntiAddiction(forceType: String?){
        BJMGFSdk.getDefault().openTouristChangeView(getContext(), forceType)
    }

    /**
     * type "2" sets gameAuthWarnType to 2, while "" or a non-numeric value such as "x" sets 0. A
     * null type also ends at 0, because the non-null assertion throws inside the try. The dialog
     * is opened in every case.
     */
    private fun showRealNameRegister(forceType: String?, type: String?){
        try {
            if (type!!.isNotEmpty()) {
                BJMGFSDKTools.getInstance().gameAuthWarnType = Integer.parseInt(type)
            } else {
                BJMGFSDKTools.getInstance().gameAuthWarnType = 0
            }
        } catch (e: Exception) {
            BJMGFSDKTools.getInstance().gameAuthWarnType = 0
        }

        BJMGFSdk.getDefault().openAuthDialog(getContext(), forceType)
    }

    private fun changeCertificationState(age: String?){
        Debugger.info("current certification state from game is = $age")
        BJMGFSdk.getDefault().changeCertificationState(age)
    }

    private fun sendBindPhoneNum(param: String?){
        BJMGFSdk.getDefault().sendBindPhoneNum(param)
    }

    private fun sendUnbindPhoneCode(){
        BJMGFSdk.getDefault().sendUnbindPhoneCode()
    }

    private fun unBindVerificationCode(param: String?){
        BJMGFSdk.getDefault().unBindVerificationCode(param)
    }

    private fun bindVerificationCode(param: String?){
        BJMGFSdk.getDefault().bindVerificationCode(param)
    }

    fun sdkUid(): String {
        // Returns "" when either the passport or its uid is null.
        val passport = BaseSdkTools.getInstance().currentPassPort ?: return ""
        return if (passport.uid == null) "" else passport.uid
    }

    /**
     * Must be called before init, which uses the stored value as the params key for the inner-user
     * setting.
     */
    fun useInner(value:String){
        useInner = value
    }
    /**
     * Must be called before init for the value to reach initParams.isInReview.
     */
    fun isInReviewState(value:String){
        isInReviewState = value
    }

    override fun preLoginSuccess() {
       // A successful pre-login starts the SDK's easy login, and preLoginFail forwards the failure
       // message to the SDK.
       BJMGFSdk.getDefault().easyLogin(getActivity())
    }

    override fun preLoginFail(msg: String?) {
        BJMGFSdk.getDefault().preLoginFail(msg)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only these three request codes go to the SDK's permission helper, and only when both a
        // current activity and a permission helper exist.
        if (requestCode == 3155
                || requestCode == 3156
                || requestCode == 3158) {
            var activity = getActivity()
            if(activity == null){
                return
            }
            val permission = BaseSdkTools.getInstance().permission?:return
            permission.handleResult(activity, requestCode, permissions, grantResults)
        }
    }

    open fun roleRealNameAuth(params: Params?){
        // A null authType leaves the certification state unreported.
        val authType = BaseSdkTools.getInstance().currentPassPort.authType
        authType?.also {
            when(it){
                "0"->{
                    Debugger.info("onCertFail")
                    EventManage.getInstance().certAuth(AuthStatus.YOUNG)
                }
                "1"->{
                    Debugger.info("onCertSuccessAdult")
                    EventManage.getInstance().certAuth(AuthStatus.ADULT)
                }
                "2"->{
                    Debugger.info("onCertSuccessNonage")
                    EventManage.getInstance().certAuth(AuthStatus.NONAGE)
                }
            }
        }
    }

    /**
     * Returns the constant "1".
     */
    open fun supAntiAddictionDialog():String{
        return "1"
    }

    open fun showAntiAddiction(params: Params){
        try {
            val code = params.getString("code")
            // code must be non-null. The generated message may hold MessageFormat placeholders
            // filled from the comma-separated rpmsg, so "wait {0} min" with rpmsg "30" becomes
            // "wait 30 min". An empty rpmsg leaves the message as generated.
            var content = BaseSdkTools.getInstance().genDynamicErrorMessage(getContext(), code!!)
            val rpmsg = params.getString("rpmsg")
            if( stringTool()!= null && !stringTool()!!.isEmpty(rpmsg)){
                val items = rpmsg.split(",").toTypedArray()
                content = MessageFormat.format(content, *items)
            }
            // The raw code and rpmsg go to the dialog along with the formatted text. Any exception
            // on the way is printed and no dialog is shown.
            AuthApi.getInstance().showAntiAddictionDialog(content, code, rpmsg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun reqAntiAddictionMsg(params: Params){
        try {
            val code = params.getString("code")
            // The generated message is sent to callUnity in a code "100" envelope under obj.info.
            // The named req_anti_addiction event carries only "-1", wrapped for isYc projects.
            val content = BaseSdkTools.getInstance().genDynamicErrorMessage(getContext(), code!!)

            val obj = JSONObject()
            obj.put("code", "100")
            val infoObj = JSONObject()
            infoObj.put("info", content)
            obj.put("obj", infoObj)
            obj.put("msg", "")
            var pro = gameProxyTool()
            if(pro==null){
                return
            }

            var eventJson = pro.createEvent("doReqAntiAddictionInfo", obj)
            pro.callUnity(eventJson.toString())
            if (projectInfo().isYc) {
                pro.onProxyToGame("req_anti_addiction",pro.createEventWithSuccess("req_anti_addiction","-1",""))
            } else {
                pro.onProxyToGame("req_anti_addiction","-1")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
