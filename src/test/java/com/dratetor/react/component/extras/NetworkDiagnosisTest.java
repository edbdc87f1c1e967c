/*
 * A Robolectric test starts the StandInServer and a GameActivity, runs SDK init, sets English and
 * asks the SDK through SDKProxy to check domains for a game. It waits until the server has stored
 * a network report. It then checks that the result dialog lists reachable and unreachable hosts
 * and that the stored report names the project and marks a domain unreachable.
 */
package com.dratetor.react.component.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisTest {

    @Test
    @SuppressWarnings("unchecked")
    public void checkDomainShowsReachableAndUnreachableDomainsAndReportsThem() throws Exception {
        StandInServer server = StandInServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKProxy.call("doInit", "{}");
        SDKProxy.call("u3dSetLanguage", "{\"language\":\"en\"}");
        // The info value is itself JSON escaped inside the outer JSON. It holds the game's
        // project, user and server ids and a list with one URL.
        SDKProxy.call("u3dCheckDomain", "{\"info\":\"{\\\"game\\\":{\\\"projectName\\\":\\\"hero\\\",\\\"userId\\\":\\\"u1\\\",\\\"serverId\\\":\\\"s1\\\"},"
                + "\\\"url\\\":[\\\"http://localhost:18080/files/a.log\\\"]}\"}");
        // Polls at most 100 times with 50 ms sleeps, about five seconds, and stops once the server
        // holds network.reports. Each round idles the main looper so posted UI work, such as
        // showing the dialog, runs.
        for (int i = 0; i < 100 && !server.state.containsKey("network.reports"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network check result", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // The message must also list hosts that are not in this call's URL list, such as one on
        // port 1, so the check covers hosts that come from outside the request.
        assertTrue(message, message.contains("127.0.0.1:18080  Reachable") && message.contains("127.0.0.1:1  Unreachable")
                && message.contains("localhost:18080  Reachable") && message.contains("service@example.com"));
        // Only the first stored report is read. Its result field is a JSON string, so the
        // assertion searches it as text.
        Map<String, String> report = ((List<Map<String, String>>) server.state.get("network.reports")).get(0);
        assertEquals("hero", report.get("projectName"));
        assertTrue(report.get("result"), report.get("result").contains("\"domain\":\"127.0.0.1:1\"") && report.get("result").contains("\"reachable\":false"));
    }
}
