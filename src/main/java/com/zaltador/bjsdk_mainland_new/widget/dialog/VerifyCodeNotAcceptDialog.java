/*
 * Builds the alert once, at construction, and shows it on request. Its title, message and button
 * text are looked up by resource name through Utility.
 */
package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.zaltador.bjsdk_mainland_new.utils.Utility;

/** What to check when the SMS code does not arrive. */
public class VerifyCodeNotAcceptDialog {
    private final AlertDialog dialog;

    public VerifyCodeNotAcceptDialog(Context context) {
        // The OK button has no listener, so pressing it only closes the alert.
        dialog = new AlertDialog.Builder(context)
                .setTitle(Utility.getString("bjmgf_sdk_modify_code_not_receiver_str", context))
                .setMessage(Utility.getString("bjmgf_sdk_verify_code_not_accept_content", context))
                .setPositiveButton(Utility.getString("bjmgf_sdk_dock_dialog_btn_ok_str", context), null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
