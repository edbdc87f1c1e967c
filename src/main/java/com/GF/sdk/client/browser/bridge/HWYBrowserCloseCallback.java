package com.gf.sdk.client.browser.bridge;

/** Told when the data station page is closed. */
public interface HWYBrowserCloseCallback {
    void onClose();
}
