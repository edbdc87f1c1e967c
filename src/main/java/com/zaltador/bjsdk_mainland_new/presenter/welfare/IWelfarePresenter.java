/*
 * Declares one request: load the welfare detail using the given Android Context.
 */
package com.zaltador.bjsdk_mainland_new.presenter.welfare;

import android.content.Context;

public interface IWelfarePresenter {
    void requestWelfareDetail(Context context);
}
