/*
 * Only the nested Builder can construct this dialog, because the constructor is private. The
 * builder wraps one instance, and each setter forwards to it and returns the builder for chaining.
 */
package sdk.proxy.component.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** The SDK's confirm dialog: a title, a message and two buttons. */
class BaseDialog private constructor(context: Context) : AlertDialog(context) {

    class Builder(context: Context) {
        private val dialog = BaseDialog(context)

        fun setTitle(title: String) = apply { dialog.setTitle(title) }

        fun setMessage(message: String) = apply { dialog.setMessage(message) }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener) =
            apply { dialog.setButton(BUTTON_POSITIVE, text, listener) }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener) =
            apply { dialog.setButton(BUTTON_NEGATIVE, text, listener) }

        /**
         * Hands back the same wrapped instance on every call, so a second create gives the same
         * dialog again.
         */
        fun create(): BaseDialog = dialog
    }
}
