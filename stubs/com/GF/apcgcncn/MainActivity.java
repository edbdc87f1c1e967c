/*
 * Stand-in for the APCG game's activity, whose static proxyToGame receives the SDK's events when
 * the project's appTitle names APCG. The game cannot run here: each event is recorded and printed.
 */
package com.GF.apcgcncn;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {

    /** Each event as {eventName, eventData}, in the order sent. */
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<>());

    public static void proxyToGame(String eventName, String eventData) {
        events.add(new String[]{eventName, eventData});
        System.out.println("[APCG] " + eventName + " " + eventData);
    }
}
