/*
 * Checks the tool components that ComponentPool holds once GameActivity is set up, reached through
 * ToolHelper, SDKProxy and the pool itself. The tests cover four things: doInit reporting each
 * component's params to the server, the device checks, info lookup by key, and the OAID reaching a
 * registered OAIDProtocol and being kept in AppInfoData and SpUtil.
 */
package sdk.proxy.component

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.GF.framework.GameActivity
import com.GF.framework.SDKProxy
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.process.inject
import com.dratetor.router.protocol.function.OAIDProtocol
import com.dratetor.router.utils.Params
import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The tool components as the start loads them from the config. */
@RunWith(RobolectricTestRunner::class)
class RouterToolsTest {

    @Test
    fun doInitReportsEveryComponentsParamsOnlyInPreStatus() {
        val server = StandInServer.start()
        Robolectric.buildActivity(GameActivity::class.java).setup()
        // The first doInit, with is_preStatus "0", should report nothing. Only the "1" call should
        // put each component's class name into the server's componentParams list.
        SDKProxy.call("doInit", """{"is_preStatus":"0"}""")
        SDKProxy.call("doInit", """{"is_preStatus":"1"}""")
        val names = ComponentPool.instance.components.map { it.javaClass.name }
        // Waits up to 100 × 20 ms = 2 s for the list to reach the component count. The sorted
        // comparison below then fails on any missing or doubled name.
        for (i in 0 until 100) {
            if ((server.state["componentParams"] as List<*>?)?.size == names.size) break
            Thread.sleep(20)
        }
        assertEquals(names.sorted(), (server.state["componentParams"] as List<*>).map { it.toString() }.sorted())
    }

    @Test
    fun checksFindACleanDevice() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val check = ToolHelper.checkTool()!!
        assertFalse(check.checkIsRoot())
        assertFalse(check.checkIsXposedExist())
    }

    @Test
    fun informationIsServedByKey() {
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val tool = ToolHelper.projectTool()!!
        assertEquals("hwy", tool.getProxyInfoByKey("channelCode"))
        assertEquals("10001", tool.getProxyInfoByKey("projectId"))
        assertEquals("android", tool.getProxyInfoByKey("systemOS"))
        // An unknown key gives null, not an empty string.
        assertNull(tool.getProxyInfoByKey("noSuchKey"))
        assertEquals("false", tool.getProxyInfoByKey("getPreEvnState")) // RnForceUpdateComponent's, by its name
        SpUtil.setStringValue(RuntimeEnvironment.getApplication(), "FIRST_INSTALL_FLAG", "1") // launched before
        assertEquals("0", tool.getProxyInfoByKey("isFirstInstall"))
    }

    @Test
    fun oaidGoesToTheAdProtocolsAndIsCached() {
        val context = RuntimeEnvironment.getApplication()
        val told = ArrayList<String>()
        val oaidProtocol = object : OAIDProtocol {
            override fun getOAIDFinish(oaid: String) { told.add(oaid) }
        }
        // Registered before HWYOAIDComponent is injected, so the injection can hand the OAID on to
        // this protocol.
        ComponentPool.instance.register(oaidProtocol, Params(), null)
        ComponentPool.instance.components.filterIsInstance<HWYOAIDComponent>().forEach { inject(it) }
        // Each setup() delivers one OAID. The first, with no msa_oaid setting, gives "". The two
        // after it give "oaid-1", which is also kept in AppInfoData and under ft_oaid.
        Robolectric.buildActivity(GameActivity::class.java).setup()
        Settings.Global.putString(context.contentResolver, "msa_oaid", "oaid-1")
        Robolectric.buildActivity(GameActivity::class.java).setup()
        Robolectric.buildActivity(GameActivity::class.java).setup()
        assertEquals(listOf("", "oaid-1", "oaid-1"), told)
        assertEquals("oaid-1", AppInfoData.getOaId())
        assertEquals("oaid-1", SpUtil.getStringValue(context, "ft_oaid", ""))
    }
}
