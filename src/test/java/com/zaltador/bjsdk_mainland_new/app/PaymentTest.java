/*
 * Tests doPay from the engine's SDKProxy entry. A certified account posts its order to the
 * server's /pay/order.do and gets an unpaid result, then a paid one. A trial account gets a tips
 * dialog instead, and neither a request nor an event follows. Both tests build on BindingTest for
 * login, certification, event waits and idling, and inspect the StandInServer's recorded requests.
 * ORDER is the JSON both tests pass to doPay.
 */
package com.zaltador.bjsdk_mainland_new.app;

import static com.zaltador.bjsdk_mainland_new.app.BindingTest.idle;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.waitFor;
import static com.zaltador.bjsdk_mainland_new.app.BindingTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RnRoutes;
import standin.StandInServer;

/** doPay from the engine entry, through the pre-payment gate, to the payment stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * cash "6", productId "gem60" and count "1" are the values the paid result is checked against.
     */
    private static final String ORDER = "{\"cash\":\"6\",\"callbackInfo\":\"cb\",\"callbackUrl\":\"\",\"count\":\"1\","
            + "\"orderNo\":\"o-1\",\"productId\":\"gem60\",\"shopImageName\":\"\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"currency\":\"RMB\",\"currencyMoney\":\"6\","
            + "\"iap_product_name\":\"60 gems\",\"oldProductId\":\"\"}";

    /**
     * True if any recorded request path ends with the order path.
     */
    private boolean paymentRequested(StandInServer server) {
        return server.requests.stream().anyMatch(r -> r.path.endsWith("/pay/order.do"));
    }

    @Test
    public void certifiedAdultPaysThroughTheServiceUnpaidThenPaid() throws Exception {
        BindingTest account = new BindingTest();
        account.logIn();
        StandInServer server = account.server;
        // Certification must finish, shown by the doShowRealNameRegister 200 event, before doPay
        // is called.
        BindingTest.certify("张三", "110101199003071233");
        waitFor("doShowRealNameRegister 200");

        SDKProxy.call("doPay", ORDER);
        // With PAID not set, the first result code is 101, and the order request has already been
        // made.
        assertTrue(waitFor("doPay").startsWith("doPay 101"));
        assertTrue(paymentRequested(server));

        // Setting PAID in the server state makes the next order come back as paid.
        server.state.put(RnRoutes.PAID, true);
        idle(1000); // past the engine entry's fast-click guard
        SDKProxy.call("doPay", ORDER);
        String paid = waitFor("doPay");
        assertTrue(paid, paid.startsWith("doPay 100"));
        // The paid event is "doPay 100 " followed by JSON. The order's cash "6" comes back as
        // money "6.0".
        JSONObject purchase = JSON.parseObject(paid.substring("doPay 100 ".length()));
        assertEquals("6.0", purchase.getString("money"));
        assertEquals("gem60", purchase.getString("contentId"));
        assertEquals("1", purchase.getString("count"));
    }

    @Test
    public void trialAccountGetsTheGatesDialogAndNoPayment() throws Exception {
        StandInServer server = StandInServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", "{\"is_preStatus\":\"0\"}");
        waitFor("doInit 100");
        SDKProxy.call("doLogin", "{}");
        idle(3000);
        // Accounts saved by earlier tests bring up a list page. Tapping its other option leads to
        // the login dialog with the trial link.
        if (BindingTest.page().getView("bjmgf_sdk_account_list_other") != null) {
            click("bjmgf_sdk_account_list_other"); // accounts saved by an earlier test
        }
        click("bjmgf_sdk_account_login_tryTextViewId");
        waitFor("doLogin 100");
        idle(1000);
        // Clears the trial prompt shown after login, so the isShow below sees only the dialog from
        // doPay.
        TipsDialogUtil.getInstance().clearConfig(); // the trial prompt after login

        SDKProxy.call("doPay", ORDER);
        idle(1000);
        assertTrue(TipsDialogUtil.getInstance().isShow());
        assertFalse(paymentRequested(server));
        // No event at all means doPay reported nothing to the game while its dialog is up.
        assertTrue(BindingTest.events().isEmpty());
    }
}
