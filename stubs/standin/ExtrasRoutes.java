/*
 * Stand-in routes of the maker's servers for the extras: the network diagnosis report.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExtrasRoutes {

    private ExtrasRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void install(StandInServer s) {
        // network diagnosis: keeps each report as it was sent
        s.route("/network/report", r -> {
            ((List<Map<String, String>>) s.state.computeIfAbsent("network.reports", k -> new ArrayList<>())).add(r.params);
            return Map.of("code", 0, "msg", "ok");
        });
    }
}
