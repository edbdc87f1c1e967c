package com.gf.sdk.client.browser.task;

import java.util.Observable;

/** Hands each red-dot answer of the server to the observers that HWYBrowser.init added. */
public class HWYObservable extends Observable {
    private static final HWYObservable INSTANCE = new HWYObservable();

    public static HWYObservable getInstance() {
        return INSTANCE;
    }

    public void update(String response) {
        setChanged();
        notifyObservers(response);
    }
}
