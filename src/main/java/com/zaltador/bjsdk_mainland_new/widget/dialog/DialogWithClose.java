/*
 * Builds an AlertDialog whose title and button labels are looked up as string resources by name.
 * Its two buttons forward to the DialogAction passed in: negative to doClose, positive to doSure.
 */
package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltador.bjsdk_mainland_new.utils.Utility;

/** A notice with a close and an OK button; the page hears which one was pressed. */
public class DialogWithClose extends AlertDialog {

    public interface DialogAction {
        void doClose();

        void doSure();
    }

    public DialogWithClose(Context context, final DialogAction action, String message) {
        super(context);
        setTitle(Utility.getString("bjmgf_sdk_warn_title", context));
        setMessage(message);
        // Not cancelable, so back or an outside tap cannot close it. The dialog only goes away
        // through a button, and each button calls doClose or doSure.
        setCancelable(false);
        setButton(DialogInterface.BUTTON_NEGATIVE, Utility.getString("bjmgf_sdk_close", context), (d, which) -> action.doClose());
        setButton(DialogInterface.BUTTON_POSITIVE, Utility.getString("bjmgf_sdk_dock_dialog_btn_ok_str", context), (d, which) -> action.doSure());
    }
}
