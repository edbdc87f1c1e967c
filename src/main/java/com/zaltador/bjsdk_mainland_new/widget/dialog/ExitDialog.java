/*
 * Wraps an AlertDialog.Builder. The setters configure the builder, show creates and displays a new
 * dialog from it, and dismiss closes the last one shown. Setters therefore take effect only for
 * calls to show made after them.
 */
package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** A confirm dialog with a title, a message and two buttons whose listeners get the click. */
public class ExitDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public ExitDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        // The button listener is adapted to a View.OnClickListener and called with a null View, so
        // listeners must not use their argument.
        builder.setPositiveButton(text, (DialogInterface d, int which) -> listener.onClick(null));
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, (DialogInterface d, int which) -> listener.onClick(null));
    }

    public void show() {
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        // A dismiss before any show does nothing, since no dialog has been created yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
