package example;

import android.view.View;
import android.widget.FrameLayout;

import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.dock.Dock;

import java.util.Map;

/**
 * The dock's parts: `dock` prints the floating dock over the game (its texts, place and red dots),
 * `tapdock account|vip|welfare` taps one of its entries, `welfare` has the server stand-in keep
 * welfare for the logged-in player, `adgift <productId> <json>` publishes a product's ad gift config
 * (`giftmap` prints the one the SDK fetched at init).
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
        parts.put("tapdock", (activity, arg) -> {
            View view = BJMGFSdk.getDefault().getDockManager().getDock().getView();
            view.findViewById(ReflectResourceId.getViewId(view.getContext(), "bjmgf_sdk_dock_" + arg.trim())).performClick();
        });
    }
}
