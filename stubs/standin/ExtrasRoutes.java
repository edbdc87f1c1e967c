/*
 * Stand-in routes of the maker's servers for the extras: the slide captcha's token check, the
 * push server (device tokens, notification clicks), the network diagnosis report.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ExtrasRoutes {

    /** The captcha's request sign key, the same as the VerityComponent's "sign" param in the config. */
    public static final String VERITY_SIGN_KEY = "hwy-verity-sign";

    private ExtrasRoutes() {
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @SuppressWarnings("unchecked")
    static void install(StandInServer s) {
        // slide captcha: the request must be signed, and the page's token must name the app key,
        // scene and session it was given; a good one gets a game token
        s.route("/check/token", r -> {
            Map<String, String> signed = new TreeMap<>(r.params);
            String sign = signed.remove("sign");
            StringBuilder text = new StringBuilder();
            signed.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            if (!md5(text + VERITY_SIGN_KEY).equals(sign)) {
                return Map.of("code", "1", "msg", "sign error");
            }
            if (r.param("aliSessionId").isEmpty()
                    || !r.param("aliToken").equals(r.param("aliKeyScene").replace('`', '.') + "." + r.param("aliSessionId"))) {
                return Map.of("code", "2", "msg", "token invalid");
            }
            return Map.of("code", "0", "msg", "ok", "obj", Map.of("gtoken", md5(r.param("aliToken") + r.param("reqId"))));
        });
        // push server: the registered device tokens by package, and the clicks reported
        s.route("/push/token/register", r -> {
            if (r.param("token").isEmpty()) {
                return Map.of("code", "1", "msg", "no token");
            }
            ((Map<String, String>) s.state.computeIfAbsent("push.tokens", k -> new java.util.concurrent.ConcurrentHashMap<>()))
                    .put(r.param("packageName"), r.param("token"));
            return Map.of("code", "0", "msg", "ok");
        });
        s.route("/push/token/remove", r -> {
            ((Map<String, String>) s.state.computeIfAbsent("push.tokens", k -> new java.util.concurrent.ConcurrentHashMap<>()))
                    .remove(r.param("packageName"), r.param("token"));
            return Map.of("code", "0", "msg", "ok");
        });
        s.route("/push/click", r -> {
            ((List<Map<String, String>>) s.state.computeIfAbsent("push.clicks", k -> new ArrayList<>())).add(r.params);
            return Map.of("code", "0", "msg", "ok");
        });
        // network diagnosis: keeps each report as it was sent
        s.route("/network/report", r -> {
            ((List<Map<String, String>>) s.state.computeIfAbsent("network.reports", k -> new ArrayList<>())).add(r.params);
            return Map.of("code", 0, "msg", "ok");
        });
    }
}
