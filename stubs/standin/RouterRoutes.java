/*
 * The router area's part of the stand-in for the maker's HTTP servers: push registration, the
 * game-server role query, the component-params report and the login and pay verification. Signs
 * are checked with the app key of the project config in src/main/assets; the pay side answers
 * unpaid, as a stand-in for billing must.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RouterRoutes {

    static void install(StandInServer s) {
        s.route("xinge_notify.do", r -> {
            JSONObject project = project();
            String sign = md5(project.getString("channel") + project.getString("appTitle") + project.getString("extraSign")
                    + project.getString("serverVersion") + project.getString("appKey"));
            if (!sign.equals(r.param("sign")) || r.param("token").isEmpty()) {
                return answer("101", "bad sign or token", new JSONObject());
            }
            map(s, "pushTokens").put(r.param("mac"), r.param("token"));
            return answer("100", "", new JSONObject());
        });
        s.route("queryHorsewarRoleInfo.do", r -> {
            String sid = r.param("sid");
            String uid = r.param("uid");
            if (!md5(sid + uid + project().getString("appKey")).equals(r.param("sign"))) {
                return answer("101", "bad sign", new JSONObject());
            }
            JSONObject obj = new JSONObject();
            obj.put("sid", sid);
            obj.put("uid", uid);
            Object roles = map(s, "roles").get(sid + "|" + uid);
            obj.put("roles", roles == null ? new ArrayList<>() : roles);
            return answer("100", "", obj);
        });
        s.route("androidIntegration/systemTools/componentParams", r -> {
            if (!"BaseComponent".equals(r.headers.get("token"))) {
                return answer("101", "bad token", new JSONObject());
            }
            list(s, "componentParams").add(r.params.get("plugName"));
            return answer("100", "", new JSONObject());
        });
        s.route("loginVerify.do", r -> {
            if (r.param("uid").isEmpty() || r.param("token").isEmpty()) {
                return answer("101", "uid or token missing", new JSONObject());
            }
            JSONObject obj = new JSONObject();
            obj.put("uid", r.param("uid"));
            return answer("100", "", obj);
        });
        s.route("payVerify.do", r -> {
            if (r.param("orderNo").isEmpty()) {
                return answer("101", "orderNo missing", new JSONObject());
            }
            map(s, "orders").put(r.param("orderNo"), "unpaid");
            JSONObject obj = new JSONObject();
            obj.put("orderNo", r.param("orderNo"));
            return answer("101", "unpaid", obj);
        });
        s.route("checkImprest.do", r -> {
            Object status = map(s, "orders").get(r.param("orderNo"));
            return answer("101", status == null ? "no such order" : status.toString(), new JSONObject());
        });
    }

    private static JSONObject answer(String code, String msg, JSONObject obj) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("obj", obj);
        return json;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(StandInServer s, String key) {
        return (Map<String, Object>) s.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    static List<String> list(StandInServer s, String key) {
        return (List<String>) s.state.computeIfAbsent(key, k -> java.util.Collections.synchronizedList(new ArrayList<String>()));
    }

    private static JSONObject project() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/proxy_config.json")), StandardCharsets.UTF_8);
        return JSON.parseObject(config).getJSONObject("project");
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
