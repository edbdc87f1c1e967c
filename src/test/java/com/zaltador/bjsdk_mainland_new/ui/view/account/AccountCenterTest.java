/*
 * Logs in through BindingTest, opens the account center activity and reads views from its current
 * page by resource name. The first test checks the account and phone rows, then that the
 * change-account button finishes the activity and clears the current passport once the activity is
 * destroyed. The second runs in landscape on a short screen and checks that the last button can be
 * scrolled fully into view at no less than its minimum height.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.zaltador.bjsdk_mainland_new.app.BindingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game opens the account center by name after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Test
    public void accountCenterShowsTheLoggedInAccount() throws Exception {
        new BindingTest().logIn();
        ActivityController<BJMGFActivity> controller = BindingTest.accountCenter();
        BJMGFActivity activity = controller.get();
        BaseDialogPage page = activity.getPageManager().getCurrentPage();
        // The account row shows the passport's pp, not its uid.
        assertEquals(BaseSdkTools.getInstance().getCurrentPassPort().getPp(),
                ((TextView) page.getView("bjmgf_sdk_account_center_account")).getText().toString());
        // A fresh account has no phone, so the phone row starts with the unbound text.
        assertTrue(((TextView) page.getView("bjmgf_sdk_account_center_phone")).getText().toString().startsWith("未绑定"));
        page.getView("bjmgf_sdk_account_center_change").performClick();
        // Change account only finishes the activity; the passport is still set until destroy runs.
        assertTrue(activity.isFinishing());
        controller.destroy(); // as the system does with a finished activity
        assertEquals(null, BaseSdkTools.getInstance().getCurrentPassPort());
    }

    /** On a phone on its side the account center scrolls: its last button comes into view whole, neither cut off nor squeezed. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land-xxhdpi")
    public void accountCenterScrollsToItsLastButtonOnItsSide() throws Exception {
        new BindingTest().logIn();
        ActivityController<BJMGFActivity> controller = BindingTest.accountCenter();
        TextView service = (TextView) controller.get().getPageManager().getCurrentPage().getView("bjmgf_sdk_account_center_service");
        // Asks the scrolling parent to bring the whole button on screen at once.
        service.requestRectangleOnScreen(new Rect(0, 0, service.getWidth(), service.getHeight()), true);
        Rect shown = new Rect();
        // A visible rect as tall as the view means the button is not cut off at the screen's edge.
        assertTrue(service.getGlobalVisibleRect(shown) && shown.height() == service.getHeight());
        // The button is not squeezed below its minimum height to fit.
        assertTrue(service.getHeight() >= service.getMinHeight());
        controller.destroy();
    }
}
