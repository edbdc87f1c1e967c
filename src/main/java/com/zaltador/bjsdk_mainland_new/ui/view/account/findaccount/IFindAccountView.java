package com.zaltador.bjsdk_mainland_new.ui.view.account.findaccount;

import com.zaltador.bjsdk_mainland_new.model.entity.FindAccountInfo;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;

import java.util.List;

/** The find-account page: the accounts found for this device. */
public interface IFindAccountView extends IBaseView {
    void showAccountListView(List<FindAccountInfo> data);
}
