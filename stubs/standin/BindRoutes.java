/*
 * Stand-in for the SDK maker's bind and real-name server (part of the server stand-in, see
 * StandInServer): phone binding by SMS code (codes printed as "[SMS to <mobile>] ..." and kept in
 * state "bind.sms.<mobile>"), unbinding by a code sent to the bound phone (state
 * "bind.unbind.<uid>"), binding without a code for a number the game checked (a guest that binds
 * a phone becomes that phone's account), a guest renamed to a real account (tryChange.do), who a
 * number is bound to, the account's bind info, real-name certification (ID checked by its check
 * digit, age from its birth date) kept on the account, the pre-charge auth check, and the
 * real-name rules (state "auth.rule", a JSON object, sent with the init config as "ruleBeanForAuth").
 * The account is the one the request's token belongs to (see AccountRoutes).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;

public final class BindRoutes {
    private static final Random RANDOM = new Random();
    private static final String DEFAULT_RULE = "{\"rzState\":\"1\",\"rzRule\":\"1\",\"tryLogin\":\"1\",\"tryPay\":\"0\","
            + "\"rzPayTipAmount\":\"500\",\"tRWRule\":\"1\",\"tCWRule\":\"1\",\"nCTCWRule\":\"1\",\"roleWSt\":\"1\","
            + "\"roleTRange\":\"10,20\",\"roleTSt\":\"1\",\"roleTWW\":\"0\",\"roleCTS\":\"1\",\"roleCTRange\":\"10,20\","
            + "\"roleCTSt\":\"1\",\"roleCTWW\":\"0\",\"loginShowAuthHours\":\"\"}";

    private static StandInServer server;

    private BindRoutes() {
    }

    /** The bind code last sent to the phone and not used yet (the player reads it off the phone). */
    public static String codeSentTo(String mobile) {
        return (String) server.state.get("bind.sms." + mobile);
    }

    static void install(StandInServer s) {
        server = s;
        s.route("/gf/pp/sdk/mobileBindKey.do", r -> {
            String mobile = r.param("mobile");
            if (account(s, r) == null) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            if (!mobile.matches("1\\d{10}")) {
                return SdkRoutes.answer(1006, "手机号格式不正确", null);
            }
            s.state.put("bind.sms." + mobile, sendCode(mobile));
            JSONObject obj = new JSONObject();
            obj.put("smsType", "4");
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/gf/pp/sdk/bindMobile.do", r -> {
            JSONObject account = account(s, r);
            String mobile = r.param("mobile");
            if (account == null) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            if (!r.param("code").equals(s.state.get("bind.sms." + mobile))) {
                return SdkRoutes.answer(1007, "验证码错误", null);
            }
            s.state.remove("bind.sms." + mobile);
            return bind(account, mobile);
        });
        s.route("/gf/pp/sdk/bindMobileNoReceipt.do", r -> {
            JSONObject account = account(s, r);
            String mobile = r.param("mobile");
            if (account == null) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            return mobile.matches("1\\d{10}") ? bind(account, mobile) : SdkRoutes.answer(1006, "手机号格式不正确", null);
        });
        s.route("/gf/pp/sdk/mobileUnBindKey.do", r -> {
            JSONObject account = account(s, r);
            if (account == null || account.getString("mobile") == null) {
                return SdkRoutes.answer(1015, "当前账号未绑定手机", null);
            }
            s.state.put("bind.unbind." + account.getString("uid"), sendCode(account.getString("mobile")));
            return SdkRoutes.answer(0, "", null);
        });
        s.route("/gf/pp/sdk/unBindMobile.do", r -> {
            JSONObject account = account(s, r);
            if (account == null || !r.param("code").equals(s.state.get("bind.unbind." + account.getString("uid")))) {
                return SdkRoutes.answer(1007, "验证码错误", null);
            }
            s.state.remove("bind.unbind." + account.getString("uid"));
            account.remove("mobile");
            account.remove("bmv");
            return SdkRoutes.answer(0, "", null);
        });
        s.route("/gf/pp/sdk/accountInfo.do", r -> {
            JSONObject account = account(s, r);
            if (account == null) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            JSONObject obj = new JSONObject();
            obj.put("bindMobile", account.getString("bmv") == null ? "" : account.getString("bmv"));
            obj.put("authState", account.getString("authState"));
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/gf/pp/sdk/mobileBindInfo.do", r -> {
            JSONObject obj = new JSONObject();
            for (JSONObject account : AccountRoutes.accounts(s).values()) {
                if (r.param("mobile").equals(account.getString("mobile"))) {
                    obj.put("pp", account.getString("pp"));
                    obj.put("uid", account.getString("uid"));
                }
            }
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/gf/pp/sdk/bindIdCard.do", r -> {
            JSONObject account = account(s, r);
            if (account == null) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            String name = r.param("realName").trim();
            String id = r.param("idCard").trim().toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                return SdkRoutes.answer(500021, "姓名与身份证号不匹配", null);
            }
            LocalDate birth = birthOf(id);
            if (birth == null) {
                return SdkRoutes.answer(500022, "身份证号码无效", null);
            }
            boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
            account.put("authState", "1");
            account.put("authType", adult ? "1" : "2");
            JSONObject obj = new JSONObject();
            obj.put("authState", "1");
            obj.put("authType", adult ? "1" : "2");
            obj.put("authMessage", adult ? "" : "根据防沉迷规定，未成年人仅可在规定时段进行游戏");
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/gf/pp/sdk/tryChange.do", r -> {
            JSONObject account = account(s, r);
            String name = r.param("userName");
            if (account == null || !account.getString("pp").startsWith("guest")) {
                return SdkRoutes.answer(1016, "当前账号不是试玩账号", null);
            }
            if (!name.matches("[A-Za-z0-9_]{4,16}") || AccountRoutes.accounts(s).containsKey(name)) {
                return SdkRoutes.answer(1003, "账号已存在或格式不正确", null);
            }
            AccountRoutes.accounts(s).remove(account.getString("pp"));
            account.put("pp", name);
            account.put("password", r.param("password"));
            AccountRoutes.accounts(s).put(name, account);
            JSONObject passPort = new JSONObject(new java.util.HashMap<>(account));
            passPort.remove("password");
            passPort.put("token", r.param("token"));
            return SdkRoutes.answer(0, "", passPort.toJSONString());
        });
        s.route("/gf/pp/sdk/authInfo.do", r -> {
            JSONObject account = account(s, r);
            if (account == null) {
                return SdkRoutes.answer(1013, "登录已过期，请重新登录", null);
            }
            return SdkRoutes.answer(0, "1".equals(account.getString("authState")) ? "" : "根据国家规定，充值前需完成实名认证", null);
        });
    }

    /** The real-name rules the init config carries. */
    static String rule(StandInServer s) {
        Object rule = s.state.get("auth.rule");
        return rule == null ? DEFAULT_RULE : String.valueOf(rule);
    }

    private static JSONObject bind(JSONObject account, String mobile) {
        Map<String, JSONObject> accounts = AccountRoutes.accounts(server);
        if (account.getString("pp").startsWith("guest") && !accounts.containsKey(mobile)) {
            // a guest with a phone is that phone's account from its next login on
            accounts.put(mobile, accounts.remove(account.getString("pp")));
            account.put("pp", mobile);
        }
        account.put("mobile", mobile);
        account.put("bmv", mobile.substring(0, 3) + "****" + mobile.substring(7));
        JSONObject obj = new JSONObject();
        obj.put("bindMobile", account.getString("bmv"));
        return SdkRoutes.answer(0, "", obj.toJSONString());
    }

    private static String sendCode(String mobile) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        System.out.println("[SMS to " + mobile + "] 验证码 " + code);
        return code;
    }

    /** The birth date of a valid 18-character ID (GB 11643 check digit), or null. */
    static LocalDate birthOf(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject account(StandInServer s, StandInServer.Request r) {
        Object tokens = s.state.get("account.tokens");
        Object uid = tokens == null ? null : ((Map<?, ?>) tokens).get(r.param("token"));
        for (JSONObject account : AccountRoutes.accounts(s).values()) {
            if (account.getString("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }
}
