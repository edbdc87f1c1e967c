/*
 * Stand-in for the account server's PC login by QR code (part of the server stand-in, see
 * StandInServer): the PC's login page asks for a code (/pc/qrcode.do; it shows the answer's qrCode
 * as a QR code, good for two minutes and one login) and polls it (/pc/qrstate.do); the phone's SDK
 * sends the scanned text with the game info, app title, extra sign and its account's token and uid
 * (scanLogin.do), and the PC's code then logs the PC in with that account (a token of its own).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ScanLoginRoutes {
    /** What the PC's QR code holds before the code itself. */
    public static final String PREFIX = "hwy://scan-login?code=";
    private static final long VALID_MS = 120_000;

    private ScanLoginRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/pc/qrcode.do", r -> {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JSONObject pc = new JSONObject();
            pc.put("state", "waiting");
            pc.put("created", System.currentTimeMillis());
            codes(s).put(code, pc);
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("qrCode", PREFIX + code);
            obj.put("expiresIn", VALID_MS / 1000);
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/pc/qrstate.do", r -> {
            JSONObject pc = codes(s).get(r.param("code"));
            if (pc == null || expired(pc)) {
                return SdkRoutes.answer(1016, "二维码已过期，请刷新", null);
            }
            return SdkRoutes.answer(0, "", pc.toJSONString());
        });
        s.route("/gf/pp/sdk/scanLogin.do", r -> {
            String text = r.param("qrCode");
            if (!text.startsWith(PREFIX)) {
                return SdkRoutes.answer(1015, "不是电脑端登录二维码", null);
            }
            JSONObject pc = codes(s).get(text.substring(PREFIX.length()));
            if (pc == null || expired(pc) || !"waiting".equals(pc.getString("state"))) {
                return SdkRoutes.answer(1016, "二维码已失效，请在电脑端刷新后重新扫码", null);
            }
            JSONObject account = AccountRoutes.byToken(s, r.param("token"));
            if (account == null || !account.getString("uid").equals(r.param("uid"))) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            pc.putAll(JSON.parseObject(AccountRoutes.login(s, account).getString("obj")));
            pc.put("state", "login");
            pc.put("gameInfo", r.param("gameInfo"));
            pc.put("appTitle", r.param("appTitle"));
            pc.put("extraSign", r.param("extraSign"));
            return SdkRoutes.answer(0, "电脑端登录成功", null);
        });
    }

    private static boolean expired(JSONObject pc) {
        return System.currentTimeMillis() - pc.getLongValue("created") > VALID_MS;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> codes(StandInServer s) {
        return (Map<String, JSONObject>) s.state.computeIfAbsent("scan.codes", k -> new ConcurrentHashMap<String, JSONObject>());
    }
}
