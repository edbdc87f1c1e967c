package com.zaltador.bjsdk_mainland_new.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.unity3d.player.UnityPlayer;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The game's binding and real-name commands, sent through the engine entry after doLogin. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInServer.start();
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", "{\"is_preStatus\":\"0\"}");
        waitFor("doInit 100");
        SDKProxy.call("doLogin", "{}");
        idle(3000);
        click("bjmgf_sdk_splash_register_btn");
        ((ClearEditText) page().getView("bjmgf_sdk_account_register_userName")).setEditText("player" + System.nanoTime() % 100000);
        ((ClearEditText) page().getView("bjmgf_sdk_account_register_password")).setEditText("secret1");
        ((CheckBox) page().getView("bjmgf_sdk_register_acc_checkBox")).setChecked(true);
        click("bjmgf_sdk_account_register_btn");
        waitFor("doLogin 100");
    }

    static BaseDialogPage page() {
        return ((BJMGFDialog) DialogUtil.ftDialog).getPageManager().getCurrentPage();
    }

    static void click(String id) {
        idle(1000);
        page().getView(id).performClick();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Each Unity event as "name code", then its obj. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String[] m : new ArrayList<>(UnityPlayer.messages)) {
            JSONObject e = JSON.parseObject(m[2]);
            JSONObject data = e.getJSONObject("eventData");
            events.add(e.getString("eventName") + " " + data.getString("code") + " " + data.getString("obj"));
        }
        return events;
    }

    /** Waits for an event starting with prefix and answers it. */
    static String waitFor(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String e : events()) {
                if (e.startsWith(prefix)) {
                    UnityPlayer.messages.clear();
                    return e;
                }
            }
            Thread.sleep(10);
            idle(10);
        }
        throw new AssertionError("no " + prefix + " in " + events());
    }

    @Test
    public void gameBindsAPhoneWithTheServersCode() throws Exception {
        SDKProxy.call("doGetBindMobileVerifyCode", "{\"phoneNum\":\"13800138000\"}");
        waitFor("doGetBindMobileVerifyCode 100");
        String code = (String) server.state.get("bind.sms.13800138000");
        SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"13800138000\",\"verifyCode\":\"000000\"}");
        assertTrue(waitFor("doStartBindMobile").contains("101"));
        SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"13800138000\",\"verifyCode\":\"" + code + "\"}");
        waitFor("doStartBindMobile 100");
        SDKProxy.call("getBindMobile", "{}");
        assertEquals("doGetBindMobile 100 {\"mobile\":\"138****8000\"}", waitFor("doGetBindMobile"));
    }
}
