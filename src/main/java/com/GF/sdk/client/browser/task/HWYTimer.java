package com.gf.sdk.client.browser.task;

import java.util.Timer;

/** The red-dot polling timer, on its own daemon thread. */
public class HWYTimer extends Timer {
    public HWYTimer() {
        super("HWYTimer", true);
    }
}
