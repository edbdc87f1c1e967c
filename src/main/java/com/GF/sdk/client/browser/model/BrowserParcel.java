package com.gf.sdk.client.browser.model;

import com.gf.sdk.client.browser.bridge.HWYBrowserCloseCallback;

import java.util.HashMap;
import java.util.Map;

/** What the page screen is opened with. */
public class BrowserParcel {
    public final String url;
    public final int primaryColor;
    public final int primaryDarkColor;
    public final Map<String, String> params;
    public final HWYBrowserCloseCallback closeCallback;

    public BrowserParcel(String url, int primaryColor, int primaryDarkColor, Map<String, String> params, HWYBrowserCloseCallback closeCallback) {
        this.url = url;
        this.primaryColor = primaryColor;
        this.primaryDarkColor = primaryDarkColor;
        // a copy: the browser refills its own map on the next open
        this.params = new HashMap<>(params);
        this.closeCallback = closeCallback;
    }
}
