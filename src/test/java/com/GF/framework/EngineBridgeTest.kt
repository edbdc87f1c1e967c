/*
 * Sends game commands through SDKProxy.call under Robolectric and checks where they arrive.
 * RecordingChannel, registered in ComponentPool, logs the channel calls. UnityPlayer.messages,
 * Cocos2dxLuaJavaBridge.calls and the APCG MainActivity's events list record what each engine
 * receives. The activity built first and the project info fields each test sets decide which of
 * these gets the events.
 */
package com.GF.framework

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.dratetor.router.component.ChannelServiceComponent
import com.dratetor.router.component.ExtendChannelComponent
import com.dratetor.router.internal.EventManage
import com.dratetor.router.listener.GlobalListener
import com.dratetor.router.model.ZhifuInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.pool.ProxyPool
import com.dratetor.router.utils.Params
import com.unity3d.player.UnityPlayer
import org.cocos2dx.lib.Cocos2dxActivity
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The game's commands through the start's entry, and the events back to each engine. */
@RunWith(RobolectricTestRunner::class)
class EngineBridgeTest {

    /** Records what the framework hands the channel (the native SDK's channel joins separately). */
    class RecordingChannel : ExtendChannelComponent() {
        /**
         * Entries are kept in arrival order, and the first test compares the whole list, so any
         * extra or missing call fails it.
         */
        val calls = ArrayList<String>()
        override fun login() { calls.add("login") }
        override fun logout() { calls.add("logout") }
        override fun exitGame() { calls.add("exitGame") }
        /**
         * Expected as "zhifu o1 600 gems", built from the doPay JSON keys orderNo, cash and
         * iap_product_name.
         */
        override fun zhifu(info: ZhifuInfo) { calls.add("zhifu ${info.getGameOrderNo()} ${info.getGameCash()} ${info.gameProductName}") }
        /**
         * Takes the name from roleInfo() rather than params, so "enterGame hero" also shows that
         * updateRoleInfo stored roleName before calling this.
         */
        override fun enterGame(params: Params) { calls.add("enterGame ${roleInfo().name}") }
        /**
         * These are not overrides: the openAccountCenter and getUuid commands reach them by their
         * names.
         */
        fun openAccountCenter(params: Params) { calls.add("openAccountCenter ${params.getString("page")}") }
        fun getUuid() = "uuid-1"
    }

    @Before
    fun clear() {
        // The bridge alone: the configured channel (HWYComponent, its own tests) is taken out.
        ComponentPool.instance.components.removeAll { it is ChannelServiceComponent }
        // These lists are static and outlive each test, so every test starts them empty.
        UnityPlayer.messages.clear()
        Cocos2dxLuaJavaBridge.calls.clear()
    }

    /**
     * Advances the main looper clock by two seconds after the command, so tasks posted with delays
     * up to that have run before the asserts.
     */
    private fun send(command: String, json: String) {
        SDKProxy.call(command, json)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun commandsReachTheChannelAndOtherNamesReachTheirComponent() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val channel = RecordingChannel()
        // Removed again after setup, so the recording channel is the only channel component the
        // commands can reach.
        ComponentPool.instance.components.removeAll { it is ChannelServiceComponent }
        ComponentPool.instance.register(channel, Params(), null)
        send("doLogin", "{}")
        send("doPay", """{"orderNo":"o1","cash":"600","iap_product_name":"gems"}""")
        // The name "EnterGame" makes updateRoleInfo end in enterGame, which is logged with role
        // name "hero".
        send("updateRoleInfo", """{"Name":"EnterGame","roleName":"hero"}""")
        send("doLogout", "{}")
        send("doExit", "{}")
        send("openAccountCenter", """{"page":"bind"}""")
        // getUuid's value is returned directly by SDKProxy.call, so no idling is needed, and it
        // adds no entry to calls.
        assertEquals("uuid-1", SDKProxy.call("getUuid", "{}"))
        assertEquals(listOf("login", "zhifu o1 600 gems", "enterGame hero", "logout", "exitGame", "openAccountCenter bind"), channel.calls)
    }

    @Test
    fun unityGetsEventsThroughSdkProxyManagerAndTheGlobalListenerToo() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val seen = ArrayList<String>()
        // This listener must receive the same JSON text Unity does, which is checked at the end.
        ProxyPool.instance.globalListener = object : GlobalListener {
            override fun u3dEventCallback(info: String) { seen.add(info) }
        }
        send("doExit", "{}")
        // single() also asserts that doExit produced exactly one Unity message, split into game
        // object, method and JSON text.
        val (gameObject, method, message) = UnityPlayer.messages.single()
        assertEquals("SDKProxyManager.OnMsgFromSDKProxy", "$gameObject.$method")
        val event = JSON.parseObject(message)
        assertEquals("doExit", event.getString("eventName"))
        assertEquals("100", event.getJSONObject("eventData").getString("code"))
        // Exactly one listener call, with the same string that went to Unity.
        assertEquals(listOf(message), seen)
    }

    @Test
    fun cocosGetsLuaEventsAndUnityNothing() {
        Robolectric.buildActivity(Cocos2dxActivity::class.java).setup()
        // With a Cocos activity and enterType 2, events are expected on the Lua bridge only.
        ProxyPool.instance.projectInfo.enterType = 2
        send("doInit", """{"is_preStatus":"0"}""")
        EventManage.getInstance().logout()
        // idle() runs what logout posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
        val (function, value) = Cocos2dxLuaJavaBridge.calls.single()
        assertEquals("OnProxyToGameEvent", function)
        // The Lua payload maps the event name event_logout_finish to an empty string.
        assertEquals("""{"event_logout_finish":""}""", value)
        assertTrue(UnityPlayer.messages.isEmpty())
    }

    @Test
    fun apcgTitlesGoToTheApcgActivity() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        ProxyPool.instance.projectInfo.appTitle = "APCG_cn"
        // clear() does not empty this static list, so the test does it itself.
        com.GF.apcgcncn.MainActivity.events.clear()
        send("doExit", "{}")
        val (name, data) = com.GF.apcgcncn.MainActivity.events.single()
        assertEquals("doExit", name)
        // The APCG side gets only the event data, so code sits at its top level rather than under
        // eventData.
        assertEquals("100", JSON.parseObject(data).getString("code"))
        assertTrue(UnityPlayer.messages.isEmpty())
    }
}
