/*
 * Both getters look their value up on every call in the pool's params stored under this class's
 * name, so a later change to those params takes effect at once.
 */
package sdk.proxy.component

import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.UniversalComponentProtocol

/** Serves the server hosts of its config params "domain" and "newPushDomain". */
class UniversalComponent : ExtendServiceComponent(), UniversalComponentProtocol {
    override fun getDomain(): String = ComponentPool.instance.getComponentParams(javaClass.name).getString("domain")

    override fun getNewPushDomain(): String = ComponentPool.instance.getComponentParams(javaClass.name).getString("newPushDomain")
}
