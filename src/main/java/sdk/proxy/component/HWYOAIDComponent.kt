/*
 * Obtains the device OAID on activity creation. It prefers the value cached in shared preferences
 * under ft_oaid and otherwise queries DemoHelper, using the msaoaidsec native library loaded in
 * initApplication. Every outcome, whether cached, fetched or failed, ends in notifyProtocol, which
 * passes the OAID, or an empty string on failure, to each protocol field that is set.
 */
package sdk.proxy.component

import android.app.Activity
import com.jalvivel.foundation.bean.AppInfoData
import com.jalvivel.foundation.utils.SpUtil
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.internal.Debugger
import com.dratetor.router.protocol.function.GdtProtocol
import com.dratetor.router.protocol.function.KuaishouAdProtocol
import com.dratetor.router.protocol.function.OAIDProtocol
import com.dratetor.router.protocol.function.ToutiaoProtocol
import com.dratetor.router.utils.Params
import sdk.proxy.component.utils.DemoHelper

class HWYOAIDComponent : ExtendServiceComponent(){

    private var oaidProtocol: OAIDProtocol? = null
    private var gdtProtocol: GdtProtocol? = null
    private var toutiaoProtocol: ToutiaoProtocol? = null
    private var kuaishouAdProtocol: KuaishouAdProtocol? = null

    override fun initApplication(params: Params) {
        // Loaded at application start, before onCreate hands the same library name to DemoHelper.
        System.loadLibrary("msaoaidsec")
    }

    override fun onCreate(activity: Activity, params: Params) {
        Debugger.info("oaid onCreate")
        // A non-empty cached value skips the query; an empty string counts as not yet fetched.
        SpUtil.getStringValue(getApplication(), "ft_oaid", "").let {
            if(it.isNotEmpty()){
                AppInfoData.setOaId(it)
                Debugger.info( "FtCollection oaid : ${AppInfoData.getOaId()}")
                notifyProtocol(it)
                return
            }
        }
        try {
            DemoHelper(object : DemoHelper.AppIdsUpdater {
                override fun onIdsValid(ids: String) {
                    AppInfoData.setOaId(ids)
                    // Cached so that later onCreate calls take the early path above.
                    SpUtil.setStringValue(getApplication(), "ft_oaid", ids)
                    Debugger.info( "FtCollection oaid : ${AppInfoData.getOaId()}")
                    notifyProtocol(ids)
                }
                override fun onFail(msg: String) {
                    Debugger.info("get oaid fail: $msg")
                    notifyProtocol("")
                }
            }, "msaoaidsec").getDeviceIds(getApplication())
        }catch (e:Exception){
            e.printStackTrace()
            // Thrown errors, like onFail, notify with an empty OAID, so consumers are called on
            // every path.
            notifyProtocol("")
        }
    }

    /**
     * Forwards the OAID to each of the four protocols that is non-null; null fields are skipped.
     */
    fun notifyProtocol(oaid:String){
        oaidProtocol?.getOAIDFinish(oaid)
        gdtProtocol?.getOAIDFinish(oaid)
        toutiaoProtocol?.getOAIDFinish(oaid)
        kuaishouAdProtocol?.getOAIDFinish(oaid)
    }
}
