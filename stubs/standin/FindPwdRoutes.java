/*
 * Stand-in for the SDK maker's password-recovery server (part of the server stand-in, see
 * StandInServer): for an account of AccountRoutes' store, found by name, bound phone or email, it
 * tells the masked phone and email, sends a code to either (printed as "[SMS to <mobile>] ..." or
 * "[Mail to <email>] ..." and kept in state "findpwd.sent.<mobile or email>"), names it with a key
 * "<id>|<masked phone or email>", checks the code and sets the new password once the key's code
 * was checked. An account's email is what bindEmail gave it (the store has no email binding).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FindPwdRoutes {
    private static final Random RANDOM = new Random();
    private static StandInServer server;

    private FindPwdRoutes() {
    }

    /** The recovery code last sent to this phone or email (the player reads it there). */
    public static String codeSentTo(String to) {
        return (String) server.state.get("findpwd.sent." + to);
    }

    /** The account has this email, as if bound earlier. */
    public static void bindEmail(String name, String email) {
        AccountRoutes.accounts(server).get(name).put("email", email);
    }

    static void install(StandInServer s) {
        server = s;
        s.route("/gf/pp/sdk/findPwdOption.do", r -> {
            JSONObject account = find(s, r.param("account"));
            if (account == null) {
                return SdkRoutes.answer(1016, "账号不存在", null);
            }
            JSONObject obj = new JSONObject();
            obj.put("mobile", mask(account.getString("mobile")));
            obj.put("email", mask(account.getString("email")));
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/gf/pp/sdk/findPwdKey.do", r -> {
            JSONObject account = find(s, r.param("account"));
            String way = "email".equals(r.param("way")) ? "email" : "mobile";
            String to = account == null ? null : account.getString(way);
            if (to == null) {
                return SdkRoutes.answer(1016, account == null ? "账号不存在" : "账号未绑定" + ("email".equals(way) ? "邮箱" : "手机"), null);
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            String key = UUID.randomUUID().toString().replace("-", "") + "|" + mask(to);
            JSONObject sent = new JSONObject();
            sent.put("account", account.getString("pp"));
            sent.put("code", code);
            keys(s).put(key, sent);
            s.state.put("findpwd.sent." + to, code);
            System.out.println("[" + ("email".equals(way) ? "Mail" : "SMS") + " to " + to + "] 找回密码验证码 " + code);
            return SdkRoutes.answer(0, "", key);
        });
        s.route("/gf/pp/sdk/findPwdCheck.do", r -> {
            JSONObject sent = keys(s).get(r.param("key"));
            if (sent == null || !sent.getString("code").equals(r.param("code"))) {
                return SdkRoutes.answer(1007, "验证码错误", null);
            }
            sent.put("checked", true);
            return SdkRoutes.answer(0, "", null);
        });
        s.route("/gf/pp/sdk/findPwdReset.do", r -> {
            JSONObject sent = keys(s).get(r.param("key"));
            if (sent == null || !sent.getBooleanValue("checked") || !sent.getString("code").equals(r.param("code"))) {
                return SdkRoutes.answer(1007, "验证码错误", null);
            }
            if (r.param("password").length() < 6) {
                return SdkRoutes.answer(1004, "密码至少6位", null);
            }
            keys(s).remove(r.param("key"));
            AccountRoutes.accounts(s).get(sent.getString("account")).put("password", r.param("password"));
            return SdkRoutes.answer(0, "", null);
        });
    }

    private static JSONObject find(StandInServer s, String account) {
        for (JSONObject a : AccountRoutes.accounts(s).values()) {
            if (account.equals(a.getString("pp")) || account.equals(a.getString("mobile")) || account.equalsIgnoreCase(a.getString("email"))) {
                return a;
            }
        }
        return null;
    }

    /** 138****8000, a***@example.com; "" for none. */
    private static String mask(String to) {
        if (to == null) {
            return "";
        }
        int at = to.indexOf('@');
        return at > 0 ? to.charAt(0) + "***" + to.substring(at) : to.substring(0, 3) + "****" + to.substring(7);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> keys(StandInServer s) {
        return (Map<String, JSONObject>) s.state.computeIfAbsent("findpwd.keys", k -> new ConcurrentHashMap<String, JSONObject>());
    }
}
