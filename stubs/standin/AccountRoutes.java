/*
 * Stand-in for the SDK maker's account server (part of the server stand-in, see StandInServer):
 * accounts by name (or bound phone) and password, guests per device, phone accounts by SMS code (a
 * bound phone's code logs its account in; codes are "sent" by printing them and kept in state
 * "account.sms.<mobile>"), SMS one-key registration (the
 * SMS gateway's uplink is the route /sms/uplink), carrier one-tap tokens (checked with the carrier
 * stand-in), the HWY app's tokens (/hwy/auth.do), token swap, and an image captcha from the third
 * code request for a number on (its code in state "account.captcha.<imgKey>").
 * Answers use the SDK's envelope; a login answers the account's passport as obj.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AccountRoutes {
    private static final Random RANDOM = new Random();
    private static StandInServer server;

    private AccountRoutes() {
    }

    /** The login code last sent to the phone and not used yet (the player reads it off the phone). */
    public static String codeSentTo(String mobile) {
        return (String) server.state.get("account.sms." + mobile);
    }

    static void install(StandInServer s) {
        server = s;
        s.route("/gf/pp/sdk/register.do", r -> {
            String name = r.param("userName");
            if (!name.matches("[A-Za-z0-9_]{4,16}")) {
                return SdkRoutes.answer(1003, "账号需为4-16位字母、数字或下划线", null);
            }
            if (r.param("password").length() < 6) {
                return SdkRoutes.answer(1004, "密码至少6位", null);
            }
            if (accounts(s).containsKey(name)) {
                return SdkRoutes.answer(1003, "账号已存在", null);
            }
            JSONObject account = newAccount(s, name, null, r);
            account.put("password", r.param("password"));
            return login(s, account);
        });
        s.route("/gf/pp/sdk/login.do", r -> {
            JSONObject account = byName(s, r.param("userName"));
            if (account == null || !r.param("password").equals(account.getString("password"))) {
                return SdkRoutes.answer(1005, "账号或密码错误", null);
            }
            return login(s, account);
        });
        s.route("/gf/pp/sdk/tryPlay.do", r -> {
            String name = "guest" + Math.abs(r.param("uuid").hashCode());
            JSONObject account = accounts(s).get(name);
            return login(s, account != null ? account : newAccount(s, name, null, r));
        });
        s.route("/gf/pp/sdk/autoLogin.do", r -> {
            JSONObject account = byToken(s, r.param("token"));
            return account == null ? SdkRoutes.answer(1013, "登录已过期，请重新登录", null) : login(s, account);
        });
        s.route("/gf/pp/sdk/displaceToken.do", r -> {
            JSONObject account = byToken(s, r.param("token"));
            if (account == null || !account.getString("uid").equals(r.param("uid"))) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            return login(s, account);
        });
        s.route("/hwy/auth.do", r -> {
            // the HWY app signs its user in for a game: the token this server will accept for it
            String token = UUID.randomUUID().toString();
            map(s, "account.hwyTokens").put(token, r.param("hwyUid"));
            JSONObject obj = new JSONObject();
            obj.put("uid", r.param("hwyUid"));
            obj.put("token", token);
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/gf/pp/sdk/hwyAppLogin.do", r -> {
            String hwyUid = (String) map(s, "account.hwyTokens").remove(r.param("token"));
            if (hwyUid == null || !hwyUid.equals(r.param("uid"))) {
                return SdkRoutes.answer(1010, "好玩友授权已失效", null);
            }
            JSONObject account = accounts(s).get("hwy" + hwyUid);
            return login(s, account != null ? account : newAccount(s, "hwy" + hwyUid, null, r));
        });
        s.route("/gf/pp/sdk/oneKeyInfo.do", r -> {
            JSONObject sms = new JSONObject();
            sms.put("number", "1069012345");
            sms.put("content", "REG " + r.param("uuid"));
            return SdkRoutes.answer(0, "", sms.toJSONString());
        });
        s.route("/sms/uplink", r -> {
            String text = r.param("content");
            if (text.startsWith("REG ")) {
                map(s, "account.uplink").put(text.substring(4), r.param("from"));
            }
            return SdkRoutes.answer(0, "", null);
        });
        s.route("/gf/pp/sdk/oneKeyRegister.do", r -> {
            String mobile = (String) map(s, "account.uplink").get(r.param("uuid"));
            return mobile == null ? SdkRoutes.answer(1014, "短信尚未到达", null) : login(s, byMobile(s, mobile, r));
        });
        s.route("/gf/pp/sdk/easyLogin.do", r -> {
            String mobile = OneKeyLoginManager.numberForToken(r.param("carrierToken"));
            return mobile == null ? SdkRoutes.answer(1013, "本机号码认证已失效", null) : login(s, byMobile(s, mobile, r));
        });
        s.route("/gf/pp/sdk/mobileLoginKey.do", r -> {
            String mobile = r.param("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return SdkRoutes.answer(1006, "手机号格式不正确", null);
            }
            int asked = (Integer) map(s, "account.asked").merge(mobile, 1, (a, b) -> (Integer) a + 1);
            if (asked >= 3) {
                String imgKey = UUID.randomUUID().toString().replace("-", "");
                map(s, "account.captchaMobile").put(imgKey, mobile);
                return SdkRoutes.answer(14001, imgKey, null);
            }
            sendCode(s, mobile);
            return SdkRoutes.answer(0, "", null);
        });
        s.route("/gf/pp/sdk/mobileLogin.do", r -> {
            String mobile = r.param("mobile");
            Object code = s.state.get("account.sms." + mobile);
            if (code == null || !code.equals(r.param("code"))) {
                return SdkRoutes.answer(1007, "验证码错误", null);
            }
            s.state.remove("account.sms." + mobile);
            return login(s, byMobile(s, mobile, r));
        });
        s.route("/gf/pp/sdk/imgVerifyCode.do", r -> {
            String imgKey = r.param("imgKey");
            if (!map(s, "account.captchaMobile").containsKey(imgKey)) {
                return SdkRoutes.answer(1009, "图片验证码已失效", null);
            }
            s.state.put("account.captcha." + imgKey, String.valueOf(1000 + RANDOM.nextInt(9000)));
            JSONObject obj = new JSONObject();
            obj.put("url", "http://" + r.headers.get("host") + "/captcha/" + imgKey + ".png");
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route(".png", r -> {
            String imgKey = r.path.substring(r.path.lastIndexOf('/') + 1, r.path.length() - 4);
            return png(String.valueOf(s.state.get("account.captcha." + imgKey)));
        });
        s.route("/gf/pp/sdk/checkImgVerifyCode.do", r -> {
            String imgKey = r.param("imgKey");
            Object code = s.state.get("account.captcha." + imgKey);
            if (code == null) {
                return SdkRoutes.answer(1009, "图片验证码已失效", null);
            }
            if (!code.equals(r.param("code"))) {
                return SdkRoutes.answer(1008, "图片验证码错误", null);
            }
            s.state.remove("account.captcha." + imgKey);
            String mobile = (String) map(s, "account.captchaMobile").remove(imgKey);
            if ("63".equals(r.param("type"))) {
                sendCode(s, mobile);
            }
            JSONObject obj = new JSONObject();
            obj.put("ticket", UUID.randomUUID().toString());
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
    }

    private static void sendCode(StandInServer s, String mobile) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        s.state.put("account.sms." + mobile, code);
        System.out.println("[SMS to " + mobile + "] 验证码 " + code);
    }

    private static byte[] png(String text) throws java.io.IOException {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 16, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> accounts(StandInServer s) {
        return (Map<String, JSONObject>) s.state.computeIfAbsent("account.accounts", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(StandInServer s, String key) {
        return (Map<String, Object>) s.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Object>());
    }

    /** A new account, kept with the device it was registered on (the request's uuid). */
    private static JSONObject newAccount(StandInServer s, String name, String mobile, StandInServer.Request r) {
        JSONObject account = new JSONObject();
        account.put("device", r.param("uuid"));
        account.put("uid", String.valueOf(100001 + accounts(s).size()));
        account.put("pp", name);
        account.put("authType", "0"); // not certified yet
        account.put("authState", "0");
        if (mobile != null) {
            account.put("mobile", mobile);
            account.put("bmv", mobile.substring(0, 7) + "*" + mobile.substring(8, 11));
        }
        accounts(s).put(name, account);
        return account;
    }

    /** The phone's account: the one named by it, else the one it is bound to, else a new one. */
    private static JSONObject byMobile(StandInServer s, String mobile, StandInServer.Request r) {
        JSONObject account = byName(s, mobile);
        return account != null ? account : newAccount(s, mobile, mobile, r);
    }

    /** The account a login name names: its own name, or a phone bound to it. */
    private static JSONObject byName(StandInServer s, String name) {
        JSONObject account = accounts(s).get(name);
        return account != null ? account
                : accounts(s).values().stream().filter(a -> name.equals(a.getString("mobile"))).findFirst().orElse(null);
    }

    static JSONObject byToken(StandInServer s, String token) {
        Object uid = map(s, "account.tokens").get(token);
        for (JSONObject account : accounts(s).values()) {
            if (account.getString("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** A new token for the account; the answer is its passport (without the password). */
    static JSONObject login(StandInServer s, JSONObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        map(s, "account.tokens").put(token, account.getString("uid"));
        JSONObject passPort = new JSONObject(new java.util.HashMap<>(account));
        passPort.remove("password");
        passPort.put("token", token);
        return SdkRoutes.answer(0, "", passPort.toJSONString());
    }
}
