package sdk.proxy.component

import com.dratetor.router.component.ServiceComponent
import sdk.proxy.protocol.ChannelToolProtocol

/** The channel's values (adCode, ...) as the config's project section gives them. */
class ChannelToolComponent : ServiceComponent(), ChannelToolProtocol {
    override fun get(key: String): String? = proxyPool().getField(key, null)
}
