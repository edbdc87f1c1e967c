package sdk.proxy.component

import android.os.Process
import android.os.SystemClock
import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.pool.ComponentPool
import sdk.proxy.protocol.ProjectToolProtocol

/**
 * The game's own guards and exits, and the SDK's information by key: the key names a no-argument
 * method of a pooled component (GetInformationComponent's getters) that gives the value.
 */
class ProjectToolComponent : ServiceComponent(), ProjectToolProtocol {
    private var lastClick = 0L

    override fun isFastClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val fast = lastClick != 0L && now - lastClick < FAST_CLICK_MS
        lastClick = now
        return fast
    }

    override fun exitGame() {
        activity?.finish()
        Process.killProcess(Process.myPid())
    }

    override fun getProxyInfoByKey(key: String): String? {
        for (component in ComponentPool.instance.components) {
            val method = component.javaClass.methods.firstOrNull { it.name == key && it.parameterTypes.isEmpty() } ?: continue
            return method.invoke(component)?.toString()
        }
        return null
    }

    companion object {
        const val FAST_CLICK_MS = 1000L
    }
}
