/*
 * Answers screen questions from the context's resources on each call, so the results follow the
 * current configuration.
 */
package sdk.proxy.component

import android.content.res.Configuration
import com.dratetor.router.component.ServiceComponent
import sdk.proxy.protocol.ScreenToolProtocol

class ScreenToolComponent : ServiceComponent(), ScreenToolProtocol {
    override fun screenOrientation(): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Width comes first, so widthPixels 1080 and heightPixels 2340 give "1080*2340".
     */
    override val screen: String
        get() = context.resources.displayMetrics.let { "${it.widthPixels}*${it.heightPixels}" }
}
