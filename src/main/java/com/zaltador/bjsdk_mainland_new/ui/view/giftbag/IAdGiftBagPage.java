package com.zaltador.bjsdk_mainland_new.ui.view.giftbag;

import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

import java.util.Map;

/** A page that shows the ad gift config (null: there is none). */
public interface IAdGiftBagPage extends IBaseView {
    void showResult(Map map);
}
