/*
 * Taps, by its visible text, a row of the find-account list on the SDK activity's current page.
 */
package example;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/** The find-account part: `pick <name>` taps that account's row in FindAccountView's list. */
final class FindAcctParts {

    private FindAcctParts() {
    }

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("pick", (activity, arg) -> {
            ViewGroup list = (ViewGroup) SdkPageParts.page().getView("bjmgf_sdk_find_account_list");
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each child is read as a TextView; every row whose text equals the trimmed name
                // is tapped and reported.
                if (((TextView) list.getChildAt(i)).getText().toString().equals(arg.trim())) {
                    list.getChildAt(i).performClick();
                    System.out.println("[Activity] BJMGFActivity, page FindAccountView, picked " + arg.trim());
                }
            }
        });
    }
}
