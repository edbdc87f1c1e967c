/*
 * A single request that reports the game login to hwy.
 */
package com.zaltador.bjsdk_mainland_new.presenter.externalbiz;

import android.content.Context;

public interface IExternalBizPresenter {
    void notifyGameLoginToHwy(Context context);
}
