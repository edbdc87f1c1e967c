package example;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.zaltador.bjsdk_mainland_new.app.tools.ActivityManagerTools;

import java.util.Map;

/** The find-account part: `pick <name>` taps that account's row in FindAccountView's list. */
final class FindAcctParts {

    private FindAcctParts() {
    }

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("pick", (activity, arg) -> {
            BaseDialogPage page = ((BJMGFActivity) ActivityManagerTools.getInstance().getActivity(BJMGFActivity.class.getName())).getPageManager().getCurrentPage();
            ViewGroup list = (ViewGroup) page.getView("bjmgf_sdk_find_account_list");
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i)).getText().toString().equals(arg.trim())) {
                    list.getChildAt(i).performClick();
                    System.out.println("[Activity] BJMGFActivity, page FindAccountView, picked " + arg.trim());
                }
            }
        });
    }
}
