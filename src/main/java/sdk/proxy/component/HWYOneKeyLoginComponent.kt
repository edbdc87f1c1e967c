package sdk.proxy.component

import com.alibaba.fastjson.JSONObject
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.ComponentHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.protocol.function.EasyLoginProtocol
import com.dratetor.router.utils.Params
import com.jalvivel.foundation.tools.BaseSdkTools

/**
 * The carrier one-tap login: doInit starts the carrier SDK with its app id (param p1). Once init
 * has succeeded, and again when the SDK asks for fresh carrier data (HWYComponent, code 67), the
 * pre-login fetches this SIM's masked number for EasyLoginView; when the SDK asked (the empty
 * JSON of code 67) it tells the channel (EasyLoginProtocol) whether that worked.
 */
class HWYOneKeyLoginComponent : ExtendServiceComponent() {

    override fun init(params: Params) {
        OneKeyLoginManager.getInstance().init(getContext(), params.getString("p1")) { code, result ->
            Debugger.info("one-key login init $code: $result")
        }
    }

    override fun initSuccessParams(objJson: JSONObject) {
        val manager = OneKeyLoginManager.getInstance()
        manager.getPhoneInfo { code, result ->
            val channel = if (objJson.isEmpty()) ComponentHelper.getComponentByTitle(EasyLoginProtocol::class.java.name) as? EasyLoginProtocol else null
            if (code == 1000) {
                BaseSdkTools.getInstance().easyLoginData = BaseSdkTools.EasyLoginData(manager.maskedNumber, "", result)
                channel?.preLoginSuccess()
            } else {
                BaseSdkTools.getInstance().easyLoginData = null
                channel?.preLoginFail(result)
            }
        }
    }
}
