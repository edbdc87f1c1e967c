/*
 * Stand-in for the SDK maker's init/config, game-login log and analytics endpoints (part of the
 * server stand-in, see StandInServer). Init answers the config that points every SDK domain back
 * at this server; state "sdk.initError" (a message) makes init fail instead.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SdkRoutes {

    private static StandInServer server;

    private SdkRoutes() {
    }

    /** Makes the next inits fail with this message (the example's "initerror"). */
    public static void failInit(String msg) {
        server.state.put("sdk.initError", msg);
    }

    static void install(StandInServer s) {
        server = s;
        s.route("/gf/pp/sdk/init.do", r -> {
            Object error = s.state.get("sdk.initError");
            if (error != null) {
                return answer(1001, String.valueOf(error), null);
            }
            if (r.param("appId").isEmpty()) {
                return answer(1002, "appId missing", null);
            }
            String base = "http://" + r.headers.get("host");
            JSONObject config = new JSONObject();
            config.put("serviceSDKDomain", base);
            config.put("logDomain", base);
            config.put("benefitDomain", base);
            config.put("customUrl", base + "/appeal");
            config.put("ifShowTryUserInHome", "1");
            config.put("ifShowAppLoginInHome", "1");
            config.put("ruleBeanForAuth", BindRoutes.rule(s));
            DockRoutes.config(s, r, base, config);
            // state "sdk.config" (a map) adds or overrides switches, e.g. oneKeyShowFlag
            config.putAll((Map<String, Object>) s.state.getOrDefault("sdk.config", new JSONObject()));
            return answer(0, "", config.toJSONString());
        });
        s.route("/api/v1/log/gl.json", r -> {
            list(s, "sdk.gameLogins").add(r.params);
            return answer(0, "", null);
        });
        s.route("/gf/collect/event.do", r -> {
            list(s, "sdk.events").add(r.params);
            return answer(0, "", null);
        });
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> list(StandInServer s, String key) {
        return (List<Map<String, String>>) s.state.computeIfAbsent(key, k -> new ArrayList<Map<String, String>>());
    }

    /** The SDK's envelope: code 0 is success, obj a JSON string. */
    static JSONObject answer(int code, String msg, String obj) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("obj", obj);
        return json;
    }
}
