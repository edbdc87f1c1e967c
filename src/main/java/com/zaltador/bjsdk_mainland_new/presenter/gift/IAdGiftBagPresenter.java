/*
 * A single request for the ad gift bag.
 */
package com.zaltador.bjsdk_mainland_new.presenter.gift;

import android.content.Context;

public interface IAdGiftBagPresenter {
    void sendGiftHttpRequest(Context context);
}
