package example;

import com.GF.framework.SDKProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaltador.bjsdk_mainland_new.app.PlatformExtendTest;
import com.zaltador.bjsdk_mainland_new.app.ScanForPcTest;

import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.zaltador.bjsdk_mainland_new.ui.view.login.LoginPagesTest.post;

/**
 * The PC-login and platform parts: `pcqr` (a PC's login page gets a login code from the account
 * server and shows it as a QR code), `scanqr [text]` (the camera of the scanner the game's
 * openScanner started sees a QR code of text, else the PC's; prints the toast that follows),
 * `pcstate` (the PC asks whether its code logged it in), `platform <name> <password>` (the
 * platform registers the player on the account server and the game hands that account over with
 * setExtend).
 */
final class ScanPcParts {
    private static JSONObject pc;

    private ScanPcParts() {
    }

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("pcqr", (activity, arg) -> {
            pc = JSON.parseObject(post("/pc/qrcode.do", "").getString("obj"));
            System.out.println("[PC] login page shows the QR code " + pc.getString("qrCode"));
        });
        parts.put("scanqr", (activity, arg) -> {
            String text = arg.isEmpty() ? pc.getString("qrCode") : arg;
            CharSequence before = ShadowToast.getTextOfLatestToast();
            if (!ScanForPcTest.seeQr(text)) {
                System.out.println("[Screen] no scanner open");
                return;
            }
            System.out.println("[Screen] scanner sees the QR code " + text);
            for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == before; i++) {
                ExampleRun.settle(100);
            }
            System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
        });
        parts.put("pcstate", (activity, arg) -> {
            JSONObject answer = post("/pc/qrstate.do", "code=" + pc.getString("code"));
            JSONObject state = JSON.parseObject(answer.getString("obj"));
            System.out.println("[PC] " + (state == null ? answer.getString("msg") : state.getString("state") + ", "
                    + state.getString("pp") + " uid " + state.getString("uid") + ", " + state.getString("appTitle") + " " + state.getString("gameInfo")));
        });
        parts.put("platform", (activity, arg) -> {
            String[] words = arg.split(" ");
            JSONObject account = JSON.parseObject(post("/gf/pp/sdk/register.do", "userName=" + words[0] + "&password=" + words[1]
                    + "&uuid=platform-device").getString("obj"));
            System.out.println("[Platform] logged in " + words[0] + ", uid " + account.getString("uid"));
            String extend = PlatformExtendTest.extend(account, words[0], "platform-device");
            System.out.println("[Game] setExtend " + extend.replace(account.getString("token"), "<token>"));
            SDKProxy.call("setExtend", extend);
        });
    }
}
