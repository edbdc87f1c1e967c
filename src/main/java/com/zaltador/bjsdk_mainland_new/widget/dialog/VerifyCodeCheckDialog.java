package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.content.Context;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.login.impl.VerifyCodeCheckPage;

/**
 * The image captcha the server asks for (code 14001; its message is the captcha's key): a dialog
 * showing VerifyCodeCheckPage, which hands the ticket or the error to iDealVerifyCode.
 */
public class VerifyCodeCheckDialog extends BJMGFDialog {

    public VerifyCodeCheckDialog(Context context, int type, String imgKey, IDealVerifyCode iDealVerifyCode) {
        super(context);
        getPageManager().addPage(new VerifyCodeCheckPage(context, type, imgKey, iDealVerifyCode, getPageManager(), this));
    }
}
