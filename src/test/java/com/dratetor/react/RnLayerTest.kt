/*
 * Calls the React Native modules of the host's React instance directly, as JS would, and reads
 * their answers from promises or from the events the context emits. start() launches a local
 * server, clears Unity messages, sets up a GameActivity and takes the current
 * ReactApplicationContext. idleUntil polls the main looper with a five-second limit. checkUpdate
 * drives an UpdateProtocol until it answers or shows a dialog.
 */
package com.dratetor.react

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.GF.framework.GameActivity
import com.GF.framework.SDKProxy
import com.alibaba.fastjson.JSON
import com.dratetor.react.component.RnHwyPaymentComponent
import com.dratetor.react.component.WechatH5PayAct
import com.dratetor.router.listener.CheckUpdateListener
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.UpdateProtocol
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.obbedex.ft_tipsdialog.FtExtendDialog
import com.obbedex.ft_tipsdialog.TipsDialogUtilTest
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import sdk.proxy.component.UniversalComponent
import standin.RnRoutes
import standin.StandInServer
import java.time.Duration

/** The RN layer as JS sees it: modules of the host's React instance, their promises and events. */
@RunWith(RobolectricTestRunner::class)
class RnLayerTest {

    private lateinit var activity: GameActivity
    /**
     * Every module and view manager below comes from this context, and its emittedEvents list
     * records what JS would receive.
     */
    private lateinit var js: ReactApplicationContext
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start()
        UnityPlayer.messages.clear()
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val host = ComponentPool.instance.getComponent(ReactHelperProtocol::class.java.canonicalName!!) as ReactHelperProtocol
        // This is read right after setup, so setting up GameActivity must leave a current React
        // context.
        js = (host.reactInstanceManager as ReactInstanceManager).currentReactContext
    }

    private fun idleUntil(done: () -> Boolean) {
        // The limit is 5000 ms of wall time. Each round advances the looper 50 ms and sleeps 20 ms
        // so background work can go on, and a timeout returns quietly.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Each emitted event is a list with the name at index 1 and the payload at index 2; payloads
     * keep their emission order.
     */
    private fun events(name: String) = js.emittedEvents.filter { it[1] == name }.map { it[2] }

    private inline fun <reified T : NativeModule> module(name: String): T {
        // Checks that the module registered under name reports that name, then returns the module
        // registered for T's class.
        assertEquals(name, js.getNativeModule(name)?.name)
        return js.getNativeModule(T::class.java)
    }

    /**
     * Defaults to the pool's UpdateProtocol component; a freshly built one can be passed instead.
     */
    private fun checkUpdate(update: UpdateProtocol = ComponentPool.instance.getComponent(UpdateProtocol::class.java.canonicalName!!) as UpdateProtocol): String {
        val result = ArrayList<String>()
        update.checkUpdate(object : CheckUpdateListener {
            override fun onSuccess() { result.add("success") }
            override fun onFail() { result.add("fail") }
        })
        // Also stops when an alert dialog appears, as a forced update does without calling the
        // listener; the joined result is then "".
        idleUntil { result.isNotEmpty() || ShadowAlertDialog.getLatestAlertDialog() != null }
        return result.joinToString()
    }

    @Test
    fun forceUpdateCheckPassesWithoutUpdateAndStopsAtAForcedOne() {
        com.dratetor.router.pool.ProxyPool.getInstance().projectInfo.ignoreYCCheck = "0"
        SDKProxy.call("doInit", "{}")
        // Waits for a Unity message whose JSON contains the quoted name "doInit".
        idleUntil { UnityPlayer.messages.any { it[2].contains("\"doInit\"") } }
        val event = JSON.parseObject(UnityPlayer.messages.first { it[2].contains("\"doInit\"") }[2])
        assertEquals("100", event.getJSONObject("eventData").getString("code"))
        // The last checkVersion.do request must sit under /brivadex/rest/hwy/1/HWY/ and carry the
        // app's package name.
        val sent = server.requests.last { it.path.endsWith("checkVersion.do") }
        assertTrue(sent.path, sent.path.startsWith("/brivadex/rest/hwy/1/HWY/"))
        assertEquals(activity.packageName, sent.param("packageName"))

        // The server now offers versionCode "9999" with isForceUpdate "1", which the dialog below
        // shows is taken as an update.
        server.state[RnRoutes.RELEASE] = mapOf("versionCode" to "9999", "isForceUpdate" to "1", "url" to "http://127.0.0.1:18080/new.apk", "md5" to "", "info" to "v3 is out")
        assertEquals("", checkUpdate())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("v3 is out", shadowOf(dialog).message)
        // The negative button is not shown for a forced update.
        assertEquals(false, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown)

        // With no channel component, the check reaches the same dialog; reset() clears the
        // previous one first, so the lookup finds the new one.
        ComponentPool.instance.components.removeIf { it is com.dratetor.router.component.ChannelServiceComponent }
        ShadowAlertDialog.reset()
        assertEquals("", checkUpdate())
        assertEquals("v3 is out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun forceUpdateCheckRefusedByTheServerOrWithoutHostsFails() {
        // The server refuses checkVersion.do with code "1" and msg "busy", and the check reports
        // fail.
        server.route("/checkVersion.do") { mapOf("code" to "1", "msg" to "busy") }
        SDKProxy.call("doInit", "{}")
        assertEquals("fail", checkUpdate())
        // A newly built RnForceUpdateComponent that was never initialised has no hosts and also
        // fails.
        assertEquals("fail", checkUpdate(com.dratetor.react.component.RnForceUpdateComponent()))
    }

    @Test
    fun forceUpdateWithEveryHostDownFailsAndOffersRetry() {
        // Nothing is expected to listen on port 1; the host is set before doInit so the check uses
        // it.
        ComponentPool.instance.getComponentParams(UniversalComponent::class.java.name).set("domain", "127.0.0.1:1")
        SDKProxy.call("doInit", "{}")
        // The listener gets "fail" first, and the retry dialog is awaited afterwards.
        assertEquals("fail", checkUpdate())
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(activity.getString(com.sdk.string.R.string.cn_yc_update_error_desc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun chuanglanLoginAnswersThroughEvents() {
        val chuanglan = module<com.dratetor.react.component.ChuanglanModule>("ChuanglanModule")
        // An empty app id makes init report status 1023, "appId is empty", and with no SIM
        // operator, getPhoneInfo reports 1023 as well.
        chuanglan.init("")
        chuanglan.getPhoneInfo()
        idleUntil { events("chuanglanPhoneInfoResult").isNotEmpty() }
        assertEquals("{status=1023, msg=appId is empty}", events("chuanglanInitResult").single().toString())
        assertEquals("{status=1023, msg=no carrier SIM}", events("chuanglanPhoneInfoResult").single().toString())

        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // With SIM operator "46001", the module reports the carrier as CUCC, as the asserts below
        // expect.
        shadowOf(tm).setSimOperator("46001")
        chuanglan.init("app1")
        chuanglan.getPhoneInfo()
        chuanglan.loginAuth()
        idleUntil { events("chuanglanLoginAuthResult").isNotEmpty() }
        assertEquals("{status=1000, msg=CUCC}", events("chuanglanPhoneInfoResult").last().toString())
        // Login still fails with 1023 because the carrier cannot be reached here.
        assertEquals("{status=1023, msg=the carrier cannot be reached}", events("chuanglanLoginAuthResult").single().toString())
        var operator: Any? = null
        // The operator type comes through the promise's resolve callback as its first argument.
        chuanglan.getOperatorType(PromiseImpl({ operator = it[0] }, {}))
        assertEquals("CUCC", operator)
    }

    @Test
    fun hwyPaymentPagesReportBackToJs() {
        val pay = ComponentPool.instance.getComponent(RnHwyPaymentComponent::class.java.name) as RnHwyPaymentComponent
        // Request code 13280 with result code 0 sends an empty miniProgramPayCallback to JS.
        pay.onActivityResult(13280, 0, Intent())
        assertEquals(listOf<Any>(""), events("miniProgramPayCallback"))

        js.getNativeModule(com.dratetor.react.component.HwyPaymentModule::class.java).wechatH5Pay("http://127.0.0.1:18080/h5pay", "o42")
        val started = shadowOf(activity).nextStartedActivity
        // The test builds the pay page from the intent that wechatH5Pay started.
        val page = Robolectric.buildActivity(WechatH5PayAct::class.java, started).setup()
        val webView = page.get().findViewById<android.webkit.WebView>(com.dratetor.react.component.hwypay.R.id.ft_payment_sdk_wechath5_webview)
        assertEquals("http://127.0.0.1:18080/h5pay", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=p1")
        // Returning result 0 from that activity sends an empty wxPayCallback and finishes the
        // page.
        shadowOf(page.get()).receiveResult(shadowOf(page.get()).nextStartedActivityForResult.intent, 0, null)
        assertEquals(listOf<Any>(""), events("wxPayCallback"))
        assertTrue(page.get().isFinishing)
    }

    @Test
    fun initModuleStoresInitValuesAndDownloadsTheClientConfig() {
        val init = module<com.dratetor.react.component.init.RnSdkInitModule>("RnSdkInitModule")
        val got = ArrayList<Any?>()
        val promise = PromiseImpl({ got.add(it[0]) }, { got.add("rejected") })
        init.initSDKValue(Arguments.createMap().apply { putString("productId", "p9"); putBoolean("online", true) }, Arguments.createMap(), promise)
        assertEquals("p9", com.jalvivel.foundation.bean.AppInfoData.productId)
        assertTrue(com.jalvivel.foundation.bean.AppInfoData.online)

        // Before any config is published, the download resolves with a map whose code is 500; the
        // same promise collects every answer.
        init.getAppCollection("http://127.0.0.1:18080/clientconf.txt", true, "k3y", promise)
        idleUntil { got.size == 2 }
        assertEquals(500, (got[1] as com.facebook.react.bridge.ReadableMap).toHashMap()["code"])
        // Once the config is published with key k3y, the same call resolves with the original JSON
        // text.
        RnRoutes.publishClientConf("""{"apps":["com.example.game"]}""", "k3y")
        init.getAppCollection("http://127.0.0.1:18080/clientconf.txt", true, "k3y", promise)
        idleUntil { got.size == 3 }
        assertEquals("""{"apps":["com.example.game"]}""", got[2])
    }

    @Test
    fun qrCodeViewsDrawTheirOwnCodesThatReadBack() {
        val manager = js.getViewManager("QRCodeImageView") as com.facebook.react.uimanager.ViewManager<android.widget.ImageView, *>
        val view = manager.createView(com.facebook.react.uimanager.ThemedReactContext(js, activity))
        manager.updateProperties(view, linkedMapOf<String, Any>("qrCode" to "https://example.com/pay?o=42", "qrCodeSize" to 200))
        val other = manager.createView(com.facebook.react.uimanager.ThemedReactContext(js, activity))
        manager.updateProperties(other, linkedMapOf<String, Any>("qrCode" to "https://example.com/pay?o=43", "qrCodeSize" to 100))
        // The first view gets a size-only update after the second view is set up; its bitmap must
        // still decode to its own URL, so each view keeps its own code.
        manager.updateProperties(view, linkedMapOf<String, Any>("qrCodeSize" to 200))
        val bitmap = (view.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val result = com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(source)))
        assertEquals("https://example.com/pay?o=42", result.text)
    }

    /**
     * Resolved values go into the list, and a rejection adds "rejected".
     */
    private fun promise(into: MutableList<Any?>) = PromiseImpl({ into.add(it[0]) }, { into.add("rejected") })

    @Test
    fun sdkModuleSavesAccountsAndReadsThemBack() {
        val sdk = module<com.dratetor.react.component.sdk.cn.RnSdkModule>("RnSdkModule")
        val got = ArrayList<Any?>()
        sdk.getInfo("localPassport", promise(got))
        sdk.getPpForPosition(0, promise(got))
        // With nothing saved, localPassport reads "" and position 0 reads "{}".
        assertEquals(listOf<Any?>("", "{}"), got)
        // Saving u7 makes it the current passport and adds a row to MainlandAccProvider for this
        // package.
        sdk.saveAccount("""{"uid":"u7","pp":"player7","passWord":"pw","time":"5"}""", "", promise(got))
        sdk.getInfo("localPassport", promise(got))
        assertEquals("player7", JSON.parseObject(got.last() as String).getString("pp"))
        assertEquals("u7", com.jalvivel.foundation.tools.BaseSdkTools.getInstance().currentPassPort.uid)
        val row = activity.contentResolver.query(com.dratetor.react.component.provider.MainlandAccProvider.uri(activity.packageName),
            arrayOf("uid"), null, null, null)!!
        assertTrue(row.moveToFirst())
        assertEquals("u7", row.getString(0))
        sdk.removeInAccountUtil("u7")
        sdk.getInfo("localPassport", promise(got))
        // After u7 is removed, localPassport reads "" again.
        assertEquals("", got.last())
    }

    @Test
    fun sdkModuleTimeHelpersReadDatesAndFallBackToNow() {
        val sdk = module<com.dratetor.react.component.sdk.cn.RnSdkModule>("RnSdkModule")
        val got = ArrayList<Any?>()
        val friday = java.util.Calendar.getInstance().apply { set(2026, java.util.Calendar.DECEMBER, 18, 12, 0) }.timeInMillis
        sdk.getCurrentWeekFromTime(friday.toString(), promise(got))
        // 86_400_000 ms is one day, so this is the Sunday two days later; the answers 5 and 7
        // count the week from Monday as 1.
        sdk.getCurrentWeekFromTime((friday + 2 * 86_400_000L).toString(), promise(got))
        // compareTime gives 1 when the first date is earlier and 0 when both dates are equal.
        sdk.compareTime("2026-12-01", "2026-12-18", promise(got))
        sdk.compareTime("2026-12-18", "2026-12-18", promise(got))
        assertEquals(listOf<Any?>(5, 7, 1, 0), got)
        // An unparsable date falls back to the current time, given as a string of milliseconds.
        sdk.getTimeStamp("not a date", promise(got))
        assertTrue(Math.abs((got.last() as String).toLong() - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun sdkModulePaysThroughThePaymentServiceAndTellsJs() {
        val sdk = module<com.dratetor.react.component.sdk.cn.RnSdkModule>("RnSdkModule")
        // Before the server marks payments as paid, a pay ends in an onPayError event.
        sdk.pay("o1", "gems", "Gems", 1, 6f, "s1", "r1")
        idleUntil { events("rechargeResult").isNotEmpty() }
        assertEquals("onPayError", (events("rechargeResult").single() as com.facebook.react.bridge.ReadableMap).getString("eventName"))
        server.state[RnRoutes.PAID] = true
        sdk.pay("o2", "gems", "Gems", 1, 6f, "s1", "r1")
        idleUntil { events("rechargeResult").size == 2 }
        val paid = (events("rechargeResult").last() as com.facebook.react.bridge.ReadableMap).toHashMap()
        // With RnRoutes.PAID set, the second pay succeeds with orderSerial "o2" and money "6.0",
        // the Float 6f as text.
        assertEquals(listOf("onPaySuccess", "o2", "6.0"), listOf(paid["eventName"], paid["orderSerial"], paid["money"]))
    }

    @Test
    fun exitDialogAskedOnTheModulesThreadShows() {
        val yc = module<sdk.proxy.component.RnYcModule>("YcModule")
        // The dialog is requested from a separate thread that is joined before the wait, and it
        // must still appear.
        Thread { yc.showExitGameDialog("Exit", "Leave the game?", "Go", "Stay") }.apply { start(); join() }
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Leave the game?", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
    }

    @Test
    fun sdkModuleReportsNetworkChangesAndDialogChoices() {
        val sdk = module<com.dratetor.react.component.sdk.cn.RnSdkModule>("RnSdkModule")
        sdk.setNetworkChangeListener()
        activity.sendBroadcast(Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { events("initModal_onNetworkChanged").isNotEmpty() }
        // One connectivity broadcast gives exactly one network-change event.
        assertEquals(1, events("initModal_onNetworkChanged").size)
        val got = ArrayList<Any?>()
        sdk.showNativeDialog("Title", "Leave?", "Stay", "Go", promise(got))
        idleUntil { ShadowDialog.getLatestDialog() is FtExtendDialog }
        // Pressing the positive button resolves the promise with "left".
        TipsDialogUtilTest.press(AlertDialog.BUTTON_POSITIVE)
        idleUntil { got.isNotEmpty() }
        assertEquals(listOf<Any?>("left"), got)

        sdk.setPermission(promise(got))
        // Without storage permissions, setPermission requests them with code 3156 and adds nothing
        // to the list; once both are granted, it resolves true.
        assertEquals(3156, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        sdk.setPermission(promise(got))
        assertEquals(listOf<Any?>("left", true), got)
    }
}
