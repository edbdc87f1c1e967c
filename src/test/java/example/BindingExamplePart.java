package example;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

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
 * "bindcode <mobile>" (reads the SMS the stand-in sent to the phone and sends doStartBindMobile
 * with its code), "realname <name> <id>" (fills the real-name screen shown and submits it),
 * "tap <view name>" (taps a view of the SDK's current page, e.g. the guest button), "type <view name>
 * <text>" (types into a field of that page), "bindsms <mobile>" (types the bind code the stand-in
 * sent to the phone into the code page).
 */
final class BindingExamplePart {

    private BindingExamplePart() {
    }

    static void install(Map<String, ExampleRun.Part> parts) {
        parts.put("bindcode", (activity, arg) -> SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"" + arg.trim()
                + "\",\"verifyCode\":\"" + BindRoutes.codeSentTo(arg.trim()) + "\"}"));
        parts.put("tap", (activity, arg) -> click(arg.trim()));
        parts.put("type", (activity, arg) -> type(arg.trim().split(" ", 2)[0], arg.trim().split(" ", 2)[1]));
        parts.put("bindsms", (activity, arg) -> type("bjmgf_sdk_get_verify_code_input", BindRoutes.codeSentTo(arg.trim())));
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

    static void type(String id, String text) throws InterruptedException {
        ExampleRun.settle(1000);
        View field = page().getView(id);
        if (field instanceof ClearEditText) {
            ((ClearEditText) field).setEditText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    private static void click(String id) throws InterruptedException {
        ExampleRun.settle(1000);
        page().getView(id).performClick();
    }
}
