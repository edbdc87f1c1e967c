package com.zaltador.bjsdk_mainland_new.app;

import static com.zaltador.bjsdk_mainland_new.app.BindingTest.waitFor;
import static com.zaltador.bjsdk_mainland_new.ui.view.login.LoginPagesTest.post;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BindRoutes;

/** Platform mode (gf_platform_flag 1): the game's setExtend hands the SDK the account the platform logged in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformExtendTest {

    /** setExtend's JSON in platform mode for the account the platform logged in (its passport: token and uid). */
    public static String extend(JSONObject passport, String name, String uuid) {
        // token and uid come from the server's register answer, so later requests are made as an
        // account the server holds; name and uuid are passed through as given.
        JSONObject extend = new JSONObject();
        extend.put("gf_extend", "");
        extend.put("gf_platform_token", passport.getString("token"));
        extend.put("gf_platform_passport", name);
        extend.put("gf_platform_uuid", uuid);
        extend.put("gf_platform_uid", passport.getString("uid"));
        return extend.toJSONString();
    }

    @Test
    public void thePlatformsAccountBecomesTheSdksForTheAccountCenterBindingAndPayment() throws Exception {
        // The init JSON switches the SDK to platform mode before setExtend is called.
        BindingTest.startGame("{\"gf_platform_flag\":\"1\"}");
        // Registers as the platform would, straight against the server; the answer's obj is itself
        // a JSON string, so it is parsed a second time.
        JSONObject platform = JSON.parseObject(post("/gf/pp/sdk/register.do", "userName=plat01&password=secret1&uuid=pc-7").getString("obj"));
        SDKProxy.call("setExtend", extend(platform, "plat01", "pc-7"));
        // The check runs right after the call with no waiting, so setExtend is expected to switch
        // the passport and uuid synchronously.
        assertEquals(platform.getString("uid"), BaseSdkTools.getInstance().getCurrentPassPort().getUid());
        assertEquals("pc-7", BJMGFSdk.getDefault().provideUuid(RuntimeEnvironment.getApplication()));

        BJMGFActivity center = BindingTest.accountCenter().get();
        // The account center shows the passport name given to setExtend, not the uid.
        assertEquals("plat01", ((TextView) center.getPageManager().getCurrentPage().getView("bjmgf_sdk_account_center_account")).getText().toString());
        SDKProxy.call("doGetBindMobileVerifyCode", "{\"phoneNum\":\"13800138000\"}");
        waitFor("doGetBindMobileVerifyCode 100");
        SDKProxy.call("doStartBindMobile", "{\"phoneNum\":\"13800138000\",\"verifyCode\":\"" + BindRoutes.codeSentTo("13800138000") + "\"}");
        waitFor("doStartBindMobile 100");
        SDKProxy.call("doPay", "{\"cash\":\"6\",\"count\":\"1\",\"orderNo\":\"o-1\",\"productId\":\"gem60\"}");
        BindingTest.idle(1000);
        // After idling, the latest dialog's current page is AuthView, so this payment opens that
        // page instead of going ahead.
        assertEquals("AuthView", ((BJMGFDialog) ShadowDialog.getLatestDialog()).getPageManager().getCurrentPage().getClass().getSimpleName());
    }
}
