/*
 * Stand-in for the maker's benefit and ad servers (part of the server stand-in, see StandInServer):
 * the welfare detail behind the dock's red dot (/api/v1/sdk/ad.json: red label "1" while welfare
 * waits for the player, state "dock.welfare.<uid>"; its page /welfare), the ad gift configs published per product
 * (/adconf?f=g_ad_conf_<productId>.json, state "dock.adGift.<productId>") and the member page
 * (/member: the player's VIP level, state "dock.vip.<uid>"). The init config names them: the
 * game that inits is in the benefit list, adProductId lists the products with a config.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.StringJoiner;

public final class DockRoutes {

    private static StandInServer server;

    private DockRoutes() {
    }

    /** Welfare now waits for the player uid. */
    public static void addWelfare(String uid) {
        server.state.put("dock.welfare." + uid, "1");
    }

    /** The ad gift config of a product (a JSON object). */
    public static void publishAdGift(String productId, String json) {
        server.state.put("dock.adGift." + productId, json);
    }

    /** The init config's entries that point at these routes. */
    static void config(StandInServer s, StandInServer.Request r, String base, JSONObject config) {
        config.put("benefitGameIds", r.param("appId"));
        config.put("adProductUrl", base + "/adconf?f=");
        config.put("identityUrl", base + "/member");
        StringJoiner products = new StringJoiner(",");
        for (String key : s.state.keySet()) {
            if (key.startsWith("dock.adGift.")) {
                products.add(key.substring("dock.adGift.".length()));
            }
        }
        config.put("adProductId", products.toString());
    }

    static void install(StandInServer s) {
        server = s;
        s.route("/api/v1/sdk/ad.json", r -> {
            if (r.param("uid").isEmpty() || r.param("gameId").isEmpty()) {
                return SdkRoutes.answer(1001, "uid or gameId missing", null);
            }
            JSONObject obj = new JSONObject();
            obj.put("homeUrl", "http://" + r.headers.get("host") + "/welfare?uid=" + r.param("uid"));
            obj.put("redLabel", s.state.containsKey("dock.welfare." + r.param("uid")) ? "1" : "0");
            return SdkRoutes.answer(0, "", obj.toJSONString());
        });
        s.route("/welfare", r -> "<html><body>uid " + r.param("uid") + ": welfare "
                + (s.state.containsKey("dock.welfare." + r.param("uid")) ? "waiting" : "none") + "</body></html>");
        s.route("/member", r -> "<html><head><title>会员中心</title></head><body>uid " + r.param("uid") + ": VIP "
                + s.state.getOrDefault("dock.vip." + r.param("uid"), "0") + "</body></html>");
        s.route("/adconf", r -> {
            String file = r.param("f");
            Object config = s.state.get("dock.adGift." + file.replaceAll("^g_ad_conf_|\\.json$", ""));
            if (config == null) {
                throw new IllegalArgumentException("no ad gift config " + file);
            }
            return String.valueOf(config);
        });
    }
}
