package com.gf.sdk.client.browser.frame;

import android.net.Uri;

/**
 * The frame drawn around the page: the frame image over the whole screen with the page inset by
 * the four ratios of the screen size, and back and close images placed by their ratios.
 */
public class HWYBrowserBG {
    public final boolean show;
    public final Uri frameUri;
    public final float frameTopRatio, frameBottomRatio, frameLeftRatio, frameRightRatio;
    public final Uri backUri;
    public final float backTopRatio, backLeftRatio, backHeightRatio;
    public final Uri closeUri;
    public final float closeTopRatio, closeRightRatio, closeHeightRatio;
    public final float frameAlpha;

    public HWYBrowserBG(boolean show, Uri frameUri, float frameTopRatio, float frameBottomRatio, float frameLeftRatio, float frameRightRatio,
                        Uri backUri, float backTopRatio, float backLeftRatio, float backHeightRatio,
                        Uri closeUri, float closeTopRatio, float closeRightRatio, float closeHeightRatio, float frameAlpha) {
        this.show = show;
        this.frameUri = frameUri;
        this.frameTopRatio = frameTopRatio;
        this.frameBottomRatio = frameBottomRatio;
        this.frameLeftRatio = frameLeftRatio;
        this.frameRightRatio = frameRightRatio;
        this.backUri = backUri;
        this.backTopRatio = backTopRatio;
        this.backLeftRatio = backLeftRatio;
        this.backHeightRatio = backHeightRatio;
        this.closeUri = closeUri;
        this.closeTopRatio = closeTopRatio;
        this.closeRightRatio = closeRightRatio;
        this.closeHeightRatio = closeHeightRatio;
        this.frameAlpha = frameAlpha;
    }
}
