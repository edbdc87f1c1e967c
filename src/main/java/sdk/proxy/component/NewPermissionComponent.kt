/*
 * Builds one EasyPermission request for each checkPermission call and keeps it as pending, to
 * receive the activity's result; a newer call replaces the pending request.
 */
package sdk.proxy.component

import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.protocol.function.NewPermissionProtocol
import com.dratetor.sdkpermission.EasyPermission
import com.dratetor.sdkpermission.PermissionResultCallBack

/** Asks the game activity for runtime permissions; the system's answer goes to the listener. */
class NewPermissionComponent : ExtendServiceComponent(), NewPermissionProtocol {
    private var pending: EasyPermission? = null

    override fun checkPermission(permissions: Array<String>, listener: PermissionResultCallBack) {
        // If with returns null, nothing is requested and pending becomes null, so later results
        // are ignored.
        pending = EasyPermission.with(context, listener)?.permissions(*permissions)?.code(REQUEST_CODE)
        pending?.request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results that arrive while no activity is attached are dropped.
        val activity = activity ?: return
        pending?.handleResult(activity, requestCode, permissions, grantResults)
    }

    companion object {
        const val REQUEST_CODE = 3157
    }
}
