package example;

import android.widget.CheckBox;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.app.BindingTest;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;

import java.util.Map;

/**
 * The account area's parts: `register <name> <password>` (in the open login dialog: a new account),
 * `sdkpage` (shows the SDK activity the last command started, and prints its page and texts).
 */
class AccountParts {
    /** The newest SDK activity that sdkPage showed. */
    static BJMGFActivity shown;

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("register", (activity, arg) -> {
            String[] words = arg.split(" ");
            BJMGFDialog dialog = (BJMGFDialog) DialogUtil.ftDialog;
            dialog.getPageManager().getCurrentPage().getView("bjmgf_sdk_splash_register_btn").performClick();
            BaseDialogPage page = dialog.getPageManager().getCurrentPage();
            ((ClearEditText) page.getView("bjmgf_sdk_account_register_userName")).setEditText(words[0]);
            ((ClearEditText) page.getView("bjmgf_sdk_account_register_password")).setEditText(words[1]);
            ((CheckBox) page.getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
            page.getView("bjmgf_sdk_account_register_btn").performClick();
        });
        parts.put("sdkpage", (activity, arg) -> sdkPage());
    }

    /** Shows the SDK activity the last command started, prints its page and texts, and returns it. */
    static BJMGFActivity sdkPage() {
        shown = BindingTest.startedSdkActivity().get();
        SdkPageParts.printPage();
        return shown;
    }
}
