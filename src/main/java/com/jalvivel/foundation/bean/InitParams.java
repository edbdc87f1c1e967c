/*
 * Carries the game's init settings as public fields the caller fills before passing the object on;
 * strings start as "", numbers at 0, booleans at false and both listeners at null.
 */
package com.jalvivel.foundation.bean;

import com.jalvivel.foundation.event.OnActivityResultListener;
import com.jalvivel.foundation.event.SdkListener;

/** What the game hands BJMGFSdk.initSdk. */
public class InitParams {
    public String appId = "";
    public String appKey = "";
    public String channel = "";
    public String adCode = "";
    public boolean isOnline;
    /** 0 landscape, 1 portrait. */
    public int screenOrientation;
    /**
     * Null unless the caller sets it.
     */
    public SdkListener listener;
    public int userInner;
    public boolean isMobileBindShow;
    public int isInReview;
    public int sdkType;
    public int wapRecharge;
    public int platform;
    public String productId = "";
    public String gameVersion = "";
    public String operator = "";
    public String gameDomain = "";
    public boolean isGamePreviewStatus;
    public boolean isShowInitPermissions;
    public String customerContact = "";
    public OnActivityResultListener onActivityResultListener;

    /**
     * Same as assigning the public field directly.
     */
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }
}
