/*
 * A dialog with no title and a single padded TextView greets the current account, and closes
 * itself two seconds after show is called.
 */
package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.zaltador.bjsdk_mainland_new.utils.Utility;

/** Greets the account that just logged in (string bjmgf_sdk_welcome_str, %s = account) for two seconds. */
public class WelcomeDialog extends Dialog {

    public WelcomeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        TextView text = new TextView(activity);
        text.setPadding(40, 30, 40, 30);
        // With no logged-in passport an empty string fills the format slot, so the greeting
        // appears without an account name.
        text.setText(String.format(Utility.getString("bjmgf_sdk_welcome_str", activity), passPort == null ? "" : passPort.getPp()));
        setContentView(text);
    }

    @Override
    public void show() {
        super.show();
        // The dismissal is posted to the main looper for 2000 ms later; isShowing covers the case
        // where the dialog was already closed in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isShowing()) dismiss();
        }, 2000);
    }
}
