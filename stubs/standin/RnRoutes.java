/*
 * The server stand-in's routes for the React Native layer: the update check (checkVersion.do), the
 * client config file (clientconf.txt) and the payment service (pay/order.do). See StandInServer.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class RnRoutes {

    /** State key of the release the update check offers: {versionCode, isForceUpdate, url, md5, info}. */
    public static final String RELEASE = "rn.release";
    /** State key of the client config file as served (already encoded). */
    public static final String CLIENT_CONF = "rn.clientconf";
    /** State key: true makes the payment service answer paid (tests only). */
    public static final String PAID = "rn.paid";

    private static StandInServer server;

    private RnRoutes() {
    }

    static void install(StandInServer s) {
        server = s;
        s.route("/checkVersion.do", r -> {
            // A client without a uuid gets one; it sends it back on the next check.
            String uuid = r.param("uuid").isEmpty() ? UUID.randomUUID().toString() : r.param("uuid");
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("pre_status", "0");
            obj.put("uuid", uuid);
            obj.put("isForceUpdate", "0");
            @SuppressWarnings("unchecked")
            Map<String, String> release = (Map<String, String>) s.state.get(RELEASE);
            if (release != null && parse(r.param("gv")) < parse(release.get("versionCode"))) {
                obj.put("isForceUpdate", release.get("isForceUpdate"));
                obj.put("forceUpdateUrl", release.get("url"));
                obj.put("fileMd5", release.get("md5"));
                obj.put("info", release.get("info"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "0");
            answer.put("obj", obj);
            return answer;
        });
        // The payment service answers unpaid; only a test may set PAID.
        s.route("/pay/order.do", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean paid = Boolean.TRUE.equals(s.state.get(PAID));
            answer.put("code", paid ? "0" : "1");
            answer.put("msg", paid ? "paid" : "unpaid");
            Map<String, Object> order = new LinkedHashMap<>();
            for (String key : new String[]{"orderSerial", "productId", "productName", "count", "money"}) {
                order.put(key, r.param(key));
            }
            answer.put("obj", order);
            return answer;
        });
        s.route("/clientconf.txt", r -> {
            Object conf = s.state.get(CLIENT_CONF);
            if (conf == null) {
                throw new IllegalStateException("no client config published");
            }
            return conf;
        });
    }

    /**
     * Publishes the client config, encoded with the key as RnSdkInitModule decodes it: byte j is
     * XORed with key[(min(j / n, n - 1) + j) % key length], n = ceil(length / key length).
     */
    public static void publishClientConf(String plain, String key) {
        byte[] data = plain.getBytes();
        byte[] k = key.getBytes();
        int n = (data.length + k.length - 1) / k.length;
        byte[] out = new byte[data.length];
        for (int j = 0; j < data.length; j++) {
            out[j] = (byte) (data[j] ^ k[(Math.min(j / n, n - 1) + j) % k.length]);
        }
        server.state.put(CLIENT_CONF, out);
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
