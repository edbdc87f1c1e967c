package example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.dock.Dock;


import java.util.Map;

/**
 * The dock's parts: `dock` prints the floating dock over the game (its texts, place and red dots),
 * `tapdock account|vip|welfare` taps one of its entries, `welfare` has the server stand-in keep
 * welfare for the logged-in player, `adgift <productId> <json>` publishes a product's ad gift config
 * (`giftmap` prints the one the SDK fetched at init), `memberpage` shows the SDK activity the dock's
 * member entry started and plays its web view: it fetches the page the SDK loads, prints its text
 * and reports the load done.
 */
class DockParts {

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("dock", (activity, arg) -> {
            Dock dock = BJMGFSdk.getDefault().getDockManager().getDock();
            View view = dock.getView();
            if (view == null) {
                System.out.println("[Dock] not shown");
                return;
            }
            StringBuilder texts = new StringBuilder();
            ExampleRun.visibleTexts(view, texts);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            System.out.println("[Dock] over " + view.getContext().getClass().getSimpleName() + texts + " | at "
                    + params.leftMargin + "," + params.topMargin + " | red dots: vip " + dock.getNotifyVip()
                    + ", welfare " + dock.getNotifyWelfare());
        });
        parts.put("welfare", (activity, arg) -> standin.DockRoutes.addWelfare(BJMGFSdk.getDefault().getAccountInfo().getUid()));
        parts.put("adgift", (activity, arg) -> standin.DockRoutes.publishAdGift(arg.substring(0, arg.indexOf(' ')), arg.substring(arg.indexOf(' ') + 1)));
        parts.put("giftmap", (activity, arg) -> System.out.println("[SDK gift config] "
                + com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools.getInstance().giftMap));
        parts.put("memberpage", (activity, arg) -> {
            BaseDialogPage page = AccountParts.sdkPage().getPageManager().getCurrentPage();
            WebView web = (WebView) page.getView("bjmgf_sdk_grandshipwebview");
            String url = shadowOf(web).getLastLoadedUrl();
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                System.out.println("[Screen] web view loads " + url + ": "
                        + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").trim());
            }
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        });
        parts.put("tapdock", (activity, arg) -> {
            View view = BJMGFSdk.getDefault().getDockManager().getDock().getView();
            view.findViewById(ReflectResourceId.getViewId(view.getContext(), "bjmgf_sdk_dock_" + arg.trim())).performClick();
        });
    }
}
