package example;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;

import java.util.Map;

/**
 * Parts on the SDK activity that `sdkpage` showed: `sdktap <view name>` taps a
 * view of its current page and prints the page then shown; `idcard <name> <id>` fills the
 * full-screen real-name page and submits it.
 */
final class SdkPageParts {

    private SdkPageParts() {
    }

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("sdktap", (activity, arg) -> {
            page().getView(arg.trim()).performClick();
            printPage();
        });
        parts.put("idcard", (activity, arg) -> {
            String[] nameAndId = arg.trim().split("\\s+");
            ((ClearEditText) page().getView("bjmgf_sdk_float_account_manager_bindidcard_name")).setEditText(nameAndId[0]);
            ((ClearEditText) page().getView("bjmgf_sdk_float_account_manager_bindidcard_number")).setEditText(nameAndId[1]);
            ExampleRun.settle(1000);
            page().getView("bjmgf_sdk_account_manager_bindidcard_completeId").performClick();
        });
    }

    /** The current page of the newest SDK activity. */
    static BaseDialogPage page() {
        return AccountParts.shown.getPageManager().getCurrentPage();
    }

    /** Prints the SDK activity's current page and its texts. */
    static void printPage() {
        StringBuilder texts = new StringBuilder();
        ExampleRun.visibleTexts(page().getPageView(), texts);
        System.out.println("[Activity] BJMGFActivity, page " + page().getClass().getSimpleName() + texts);
    }
}
