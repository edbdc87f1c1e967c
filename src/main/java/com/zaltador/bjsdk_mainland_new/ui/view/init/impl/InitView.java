package com.zaltador.bjsdk_mainland_new.ui.view.init.impl;

import android.app.Activity;

import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.utils.ToastUtil;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.giftbag.IAdGiftBagPage;

import java.util.Map;

import de.greenrobot.event.EventBus;

/** The init's view: success is SDK code 15; a failure is shown and is SDK code 16. */
public class InitView implements IBaseView, IAdGiftBagPage {
    private final Activity activity;

    public InitView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showSuccess() {
        EventBus.getDefault().post(new BJMGFSdkEvent(15));
    }

    /** The product's ad gift config is kept for the SDK (code 46). */
    @Override
    public void showResult(Map map) {
        BJMGFSDKTools.getInstance().giftMap = map;
        EventBus.getDefault().post(new BJMGFSdkEvent(46));
    }

    @Override
    public void showError(String msg, int code, String extra) {
        ToastUtil.showMessage(activity, msg, true);
        EventBus.getDefault().post(new BJMGFSdkEvent(16, msg));
    }
}
