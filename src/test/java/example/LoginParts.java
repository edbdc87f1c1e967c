package example;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.GF.platform.HwyAppStandIn;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.AccountRoutes;

/**
 * The login area's parts, played in the open login dialog from its first page (the saved-account
 * list or the home page): `sim <mobile>` (before doInit: the phone has a carrier SIM of that
 * number), `login <name> <password>`, `guest`, `phone <mobile>` (asks for an SMS code),
 * `smscode` (types the code the stand-in sent), `hwyapp <hwyUid>` (the HWY app's user authorizes
 * the game) and `onetap` (the carrier's one-tap login).
 */
class LoginParts {
    private static String mobile;

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("sim", (activity, arg) -> {
            TelephonyManager sim = activity.getSystemService(TelephonyManager.class);
            shadowOf(sim).setSimOperator("46003");
            shadowOf(sim).setLine1Number(arg.trim());
        });
        parts.put("login", (activity, arg) -> {
            String[] words = arg.split(" ");
            click(home(), "bjmgf_sdk_splash_haved_btn");
            ((ClearEditText) page().getView("bjmgf_sdk_account_login_userName")).setEditText(words[0]);
            ((ClearEditText) page().getView("bjmgf_sdk_account_login_password")).setEditText(words[1]);
            click(page(), "bjmgf_sdk_account_login_btn");
        });
        parts.put("guest", (activity, arg) -> click(home(), "bjmgf_sdk_account_login_tryTextViewId"));
        parts.put("phone", (activity, arg) -> {
            mobile = arg.trim();
            click(home(), "bjmgf_sdk_account_login_byPhoneId");
            if (page().getClass().getSimpleName().equals("EasyLoginView")) {
                click(page(), "bjmgf_sdk_easy_login_useother_login");
            }
            ((ClearEditText) page().getView("bjmgf_sdk_new_phone_register_phone_number")).setEditText(mobile);
            ((CheckBox) page().getView("bjmgf_sdk_mobile_register_acc_checkBox")).setChecked(true);
            click(page(), "bjmgf_sdk_new_phone_register_page_login_in_btn");
        });
        parts.put("smscode", (activity, arg) ->
                ((EditText) page().getView("bjmgf_sdk_get_verify_code_input")).setText(AccountRoutes.codeSentTo(mobile)));
        parts.put("hwyapp", (activity, arg) -> {
            shadowOf(activity.getPackageManager()).installPackage(HwyAppStandIn.packageInfo());
            click(home(), "bjmgf_sdk_account_login_applogin");
            ShadowDialog.getLatestDialog().findViewById(com.gf.platform.authorization.R.id.hwy_dialog_sub).performClick();
            HwyAppStandIn.open(activity, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), arg.trim());
        });
        parts.put("onetap", (activity, arg) -> {
            click(home(), "bjmgf_sdk_account_login_byPhoneId");
            click(page(), "bjmgf_sdk_account_easyLogin_commitButton");
        });
    }

    /** The login home page, from the saved-account list when that shows first. */
    private static BaseDialogPage home() throws InterruptedException {
        if (page().getClass().getSimpleName().equals("AccountLoginListView")) {
            click(page(), "bjmgf_sdk_account_list_other");
        }
        return page();
    }

    private static BaseDialogPage page() {
        return ((BJMGFDialog) DialogUtil.ftDialog).getPageManager().getCurrentPage();
    }

    /** A tap, a second after the last one (the pages ignore double clicks). */
    private static void click(BaseDialogPage page, String id) throws InterruptedException {
        ExampleRun.settle(1000);
        page.getView(id).performClick();
    }
}
