package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.content.Context;

import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.CheckPastaInfoPage;

/** Asks whether to paste the clipboard's ID number: the SDK's dialog showing CheckPastaInfoPage. */
public class CheckPastaInfoDialog extends BJMGFDialog {

    public CheckPastaInfoDialog(Context context, String copyInfo, TipsDialogUtil.ChoiceButton choiceButton) {
        super(context);
        getPageManager().addPage(new CheckPastaInfoPage(context, getPageManager(), this, String.valueOf(copyInfo), choiceButton));
    }
}
