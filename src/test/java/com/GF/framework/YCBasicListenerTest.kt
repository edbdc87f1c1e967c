/*
 * Calls EventManage's result methods directly and checks the Unity events they produce. Each test
 * starts with no channel component, no Unity messages, a set-up GameActivity and a doInit call.
 * events() idles the main looper and turns each message into "name code msg". Other tests cover
 * the update check that can hold back a successful init, the exit dialog shown under enterType 2,
 * and the listener's requests to a local server.
 */
package com.GF.framework

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dratetor.router.component.ChannelServiceComponent
import com.dratetor.router.internal.EventManage
import com.dratetor.router.launcher.Proxyer
import com.dratetor.router.listener.RequestListener
import com.dratetor.router.model.AuthStatus
import com.dratetor.router.model.ChannelInfo
import com.dratetor.router.model.PurchaseInfo
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.utils.Params
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The channel's results, through EventManage and YCBasic's listener, as the game sees them. */
@RunWith(RobolectricTestRunner::class)
class YCBasicListenerTest {

    private lateinit var activity: GameActivity

    @Before
    fun start() {
        // The listener alone: the configured channel (HWYComponent, its own tests) is taken out.
        ComponentPool.instance.components.removeAll { it is ChannelServiceComponent }
        UnityPlayer.messages.clear()
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // The exact event lists below show that this call adds no Unity message of its own.
        SDKProxy.call("doInit", """{"is_preStatus":"0"}""")
    }

    /** Each Unity event as "name code msg". */
    private fun events(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return UnityPlayer.messages.map {
            // Index 2 of each message is the event JSON, and its eventData holds code and msg.
            val e = JSON.parseObject(it[2])
            // An empty msg still leaves a trailing space, so a successful login reads "doLogin 100
            // ".
            val data = e.getJSONObject("eventData")
            "${e.getString("eventName")} ${data.getString("code")} ${data.getString("msg")}"
        }
    }

    @Test
    fun resultsBecomeTheGamesEvents() {
        val events = EventManage.getInstance()
        events.initFinish(Params().apply { set("region", "cn") }, true)
        // A failed init uses the Params' msg, which gives "doInit 101 no network".
        events.initFinish(Params().apply { set("msg", "no network") }, false)
        // A ChannelInfo with uid and token gives code 100 and an empty msg.
        events.login(ChannelInfo().apply { uid = "u1"; token = "t1" })
        // With only a JSON msg, the event msg is its errorMsg, "bad password". The JSON's own code
        // "7" is not used; the event code is 101.
        events.login(ChannelInfo().apply { msg = """{"errorMsg":"bad password","code":"7"}""" })
        // A successful payment gives 100 with an empty msg, and a failed one gives 101 with the
        // PurchaseInfo's msg, "cancelled".
        events.zhifuFinish(PurchaseInfo().apply { setMoney("6") }, true)
        events.zhifuFinish(PurchaseInfo().apply { msg = "cancelled" }, false)
        events.logout()
        // ADULT, NONAGE and YOUNG give doShowRealNameRegister codes 200, 201 and 202, in that
        // order.
        events.certAuth(AuthStatus.ADULT)
        events.certAuth(AuthStatus.NONAGE)
        events.certAuth(AuthStatus.YOUNG)
        assertEquals(
            listOf(
                "doInit 100 initSdk_Success", "doInit 101 no network", "doLogin 100 ", "doLogin 101 bad password",
                "doPay 100 ", "doPay 101 cancelled", "doLogout 100 ", "doShowRealNameRegister 200 ",
                "doShowRealNameRegister 201 ", "doShowRealNameRegister 202 "
            ), events()
        )
        // The first message is the successful init, whose eventData.obj carries region "cn" and an
        // omCode equal to Proxyer's imei.
        val init = JSON.parseObject(UnityPlayer.messages[0][2]).getJSONObject("eventData").getJSONObject("obj")
        assertEquals("cn", init.getString("region"))
        assertEquals(Proxyer.getInstance().imei, init.getString("omCode"))
    }

    @Test
    fun initSuccessWaitsForTheUpdateCheckUnlessIgnored() {
        StandInServer.start()
        // "0" keeps the update check on, so a successful init is reported only after the check
        // answers.
        ProxyPool.instance.projectInfo.ignoreYCCheck = "0"
        EventManage.getInstance().initFinish(Params(), true)
        // Polls because the check answers over the network; with the server reachable, the first
        // init reports success.
        idleUntil { UnityPlayer.messages.isNotEmpty() }
        // Nothing is expected to listen on port 1 of the loopback address, so once the update
        // component reads this host, the check fails.
        ComponentPool.instance.getComponentParams("sdk.proxy.component.UniversalComponent").set("domain", "127.0.0.1:1")
        // the update check reads its hosts at init
        (ComponentPool.instance.getComponent<Any>("com.dratetor.react.component.RnForceUpdateComponent") as ServiceComponent).init(Params())
        EventManage.getInstance().initFinish(Params(), true)
        // The second init becomes "doInit 101 check update fail" instead of a success.
        idleUntil { UnityPlayer.messages.size > 1 }
        assertEquals(listOf("doInit 100 initSdk_Success", "doInit 101 check update fail"), events())
    }

    @Test
    fun initSuccessWithoutTheUpdatePluginIsReportedAtOnce() {
        ProxyPool.instance.projectInfo.ignoreYCCheck = "0"
        // Clearing the pool also removes the update component, so success is reported without
        // waiting, and one looper idle is enough.
        ComponentPool.instance.clear() // a config without the update check (RnForceUpdateComponent)
        EventManage.getInstance().initFinish(Params(), true)
        assertEquals(listOf("doInit 100 initSdk_Success"), events())
    }

    private fun idleUntil(done: () -> Boolean) {
        // At most 150 rounds of 20 ms, about 3 seconds; on timeout it returns quietly and leaves
        // the failure to the asserts.
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun exitWithoutUnityAsksFirstAndConfirmExits() {
        // With enterType 2, doExit shows a confirm dialog instead of sending an event.
        ProxyPool.instance.projectInfo.enterType = 2
        SDKProxy.call("doExit", "{}")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).message)
        // Confirming finishes the activity and sends no Unity event, as the last two asserts
        // check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertTrue(events().isEmpty())
    }

    @Test
    fun serverRequestsAreHandedOnToTheServer() {
        val server = StandInServer.start()
        val answers = ArrayList<String>()
        val listener = object : RequestListener {
            // Successes are recorded as "code msg" from the result JSON, and failures as "fail"
            // followed by the message.
            override fun onSuccess(result: String) { answers.add(JSONObject.parseObject(result).let { "${it["code"]} ${it["msg"]}" }) }
            override fun onFail(msg: String) { answers.add("fail $msg") }
        }
        val l = Proxyer.getInstance().componentBasicEventListener!!
        ProxyPool.instance.roleInfo.serverId = "s1"
        // registerPush takes no listener; the server's pushTokens map, keyed by imei, is checked
        // at the end.
        l.registerPush("push-token")
        l.roleInfoRequest("u1", listener)
        l.loginRequest(mapOf("uid" to "u1", "token" to "t1"), listener)
        l.payRequest(mapOf("orderNo" to "o1"), listener)
        // Waits up to 100 rounds of 20 ms for the first three answers, which can arrive in any
        // order.
        for (i in 0 until 100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            if (answers.size == 3) break
        }
        // Sent only after the first three answers, so its answer is the fourth entry.
        l.checkImprestRequest(mapOf("orderNo" to "o1"), listener)
        for (i in 0 until 100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            if (answers.size == 4) break
        }
        // A set is used because the order varies: among the first three answers, both "100 " and
        // "101 unpaid" must appear.
        assertEquals(setOf("100 ", "101 unpaid"), answers.take(3).toSet())
        assertEquals("101 unpaid", answers[3])
        @Suppress("UNCHECKED_CAST")
        assertEquals("push-token", (server.state["pushTokens"] as Map<String, Any>)[Proxyer.getInstance().imei])
    }
}
