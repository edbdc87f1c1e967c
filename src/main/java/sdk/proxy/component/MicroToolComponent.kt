package sdk.proxy.component

import android.content.Context
import com.dratetor.router.component.ServiceComponent

/** In the cloud (micro-client) environment, the device values stored for the game's real device. */
class MicroToolComponent : ServiceComponent() {
    fun getLocalSpValue(key: String): String? =
        context.getSharedPreferences("micro_sp", Context.MODE_PRIVATE).getString(key, null)
}
