/*
 * Stand-in for the web data station's server (part of the server stand-in, see StandInServer).
 * Notices posted for a player (uid) are kept in memory; the red-dot poll of HWYTimerTask answers
 * how many of them the player has, so the game can show its red dot.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

final class BrowserRoutes {

    private BrowserRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/browser/notice", r -> {
            String key = "browser.notices." + r.param("uid");
            int count = (Integer) s.state.getOrDefault(key, 0) + 1;
            s.state.put(key, count);
            return answer(r.param("uid"), count);
        });
        s.route("/browser/redDot", r -> answer(r.param("uid"), (Integer) s.state.getOrDefault("browser.notices." + r.param("uid"), 0)));
    }

    private static JSONObject answer(String uid, int notices) {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("uid", uid);
        json.put("redDot", notices > 0 ? 1 : 0);
        json.put("count", notices);
        return json;
    }
}
