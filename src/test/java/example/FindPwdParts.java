package example;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;

import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.FindPwdRoutes;

/**
 * The find-password parts, on the login dialog's current page: `press <view>` (then prints the
 * page, and a new toast), `findcode <phone or email>` (types the recovery code the stand-in sent
 * there; `type` is BindingExamplePart's); on the SDK activity's page: `sdktype <view> <text>` (then prints the page),
 * `sdkfindcode <view> <phone or email>` (types the recovery code the stand-in sent there).
 */
final class FindPwdParts {

    private FindPwdParts() {
    }

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("findcode", (activity, arg) -> BindingExamplePart.type("bjmgf_sdk_email_check_verifyCode_contentEditTextId", FindPwdRoutes.codeSentTo(arg.trim())));
        parts.put("sdktype", (activity, arg) -> {
            String[] idAndText = arg.trim().split(" ", 2);
            ExampleRun.settle(1000);
            ((ClearEditText) SdkPageParts.page().getView(idAndText[0])).setEditText(idAndText[1]);
            SdkPageParts.printPage();
        });
        parts.put("sdkfindcode", (activity, arg) -> {
            String[] idAndTo = arg.trim().split(" ", 2);
            ((ClearEditText) SdkPageParts.page().getView(idAndTo[0])).setEditText(FindPwdRoutes.codeSentTo(idAndTo[1]));
        });
        parts.put("press", (activity, arg) -> {
            ExampleRun.settle(1000);
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            page().getView(arg.trim()).performClick();
            ExampleRun.settle(1000);
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
                System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
            }
            StringBuilder texts = new StringBuilder();
            BJMGFDialog dialog = (BJMGFDialog) DialogUtil.ftDialog;
            ExampleRun.visibleTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("[Dialog] BJMGFDialog" + (dialog.isShowing() ? ", page " + page().getClass().getSimpleName() + texts : " closed"));
        });
    }

    private static BaseDialogPage page() {
        return ((BJMGFDialog) DialogUtil.ftDialog).getPageManager().getCurrentPage();
    }
}
