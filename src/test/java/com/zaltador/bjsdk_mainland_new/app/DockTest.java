package com.zaltador.bjsdk_mainland_new.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.GF.framework.SDKProxy;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.AccountCenterView;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.widget.dock.Dock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating dock the SDK shows over the game after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class DockTest {
    private final Dock dock = BJMGFSdk.getDefault().getDockManager().getDock();

    @Before
    public void logIn() throws Exception {
        new BindingTest().logIn();
    }

    static View find(View dock, String id) {
        return dock.findViewById(ReflectResourceId.getViewId(dock.getContext(), id));
    }

    @Test
    public void dockOverTheGameOpensTheAccountCenter() {
        assertSame(BJMGFSdk.getDefault().activity, dock.getView().getContext());
        find(dock.getView(), "bjmgf_sdk_dock_account").performClick();
        assertEquals(AccountCenterView.class.getCanonicalName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("Page_Class_Name_Key"));
        SDKProxy.call("doLogout", "{}");
        BindingTest.idle(100);
        assertNull(dock.getView());
    }

    @Test
    public void setFloatMenuPositionMovesTheDock() {
        SDKProxy.call("setFloatMenuPosition", "{\"position\":\"120|340\"}");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dock.getView().getLayoutParams();
        assertEquals(120, params.leftMargin);
        assertEquals(340, params.topMargin);
    }
}
