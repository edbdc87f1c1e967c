package example;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.GF.framework.SDKProxy;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.BindRoutes;

/**
 * The binding area's parts of the example, playing the player on the SDK's screens and phone:
 * "register <name>" (on doLogin's first page: registers the name with password "secret1"),
 * "bindcode <mobile>" (reads the SMS the stand-in sent to the phone and sends doStartBindMobile
 * with its code), "realname <name> <id>" (fills the real-name screen shown and submits it),
 * "tap <view name>" (taps a view of the SDK's current page, e.g. the guest button), "type <view name>
 * <text>" (types into a field of that page), "smscode <mobile>" (types the bind code the stand-in
 * sent to the phone into the code page).
 */
final class BindingExamplePart {

    private BindingExamplePart() {
    }

    static void install(Map<String, ExampleRun.Part> parts) {
        parts.put("register", (activity, arg) -> {
            click("bjmgf_sdk_splash_register_btn");
            ((ClearEditText) page().getView("bjmgf_sdk_account_register_userName")).setEditText(arg.trim());
            ((ClearEditText) page().getView("bjmgf_sdk_account_register_password")).setEditText("secret1");
            ((CheckBox) page().getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
            click("bjmgf_sdk_account_register_btn");
        });
        parts.put("bindcode", (activity, arg) -> SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"" + arg.trim()
                + "\",\"verifyCode\":\"" + BindRoutes.codeSentTo(arg.trim()) + "\"}"));
        parts.put("tap", (activity, arg) -> click(arg.trim()));
        parts.put("type", (activity, arg) -> type(arg.trim().split("\\s+")[0], arg.trim().split("\\s+")[1]));
        parts.put("smscode", (activity, arg) -> type("bjmgf_sdk_get_verify_code_input", BindRoutes.codeSentTo(arg.trim())));
        parts.put("realname", (activity, arg) -> {
            String[] nameAndId = arg.trim().split("\\s+");
            ((ClearEditText) page().getView("bjmgf_sdk_account_try_user_modifypp_nameEditTextId")).setEditText(nameAndId[0]);
            ((ClearEditText) page().getView("bjmgf_sdk_account_try_user_modifypp_passwordEditTextId")).setEditText(nameAndId[1]);
            click("bjmgf_sdk_bindidcard_completeId");
        });
    }

    /** The current page of the SDK's latest dialog (a progress dialog may be shown over it). */
    private static BaseDialogPage page() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int i = shown.size() - 1;
        while (!(shown.get(i) instanceof BJMGFDialog)) {
            i--;
        }
        return ((BJMGFDialog) shown.get(i)).getPageManager().getCurrentPage();
    }

    private static void type(String id, String text) throws InterruptedException {
        ExampleRun.settle(1000);
        View field = page().getView(id);
        if (field instanceof ClearEditText) {
            ((ClearEditText) field).setEditText(text);
        } else {
            ((EditText) field).setText(text);
        }
    }

    private static void click(String id) throws InterruptedException {
        ExampleRun.settle(1000);
        page().getView(id).performClick();
    }
}
