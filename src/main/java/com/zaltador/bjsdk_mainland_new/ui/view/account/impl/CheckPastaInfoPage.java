/*
 * Fills a dialog page that shows text taken from the clipboard, runs it through the
 * checkIdCardLegal checks in BJMGFSDKTools, and passes the user's button choice to a
 * TipsDialogUtil.ChoiceButton. Text that passes gets one highlight colour and both buttons. Text
 * that fails, or is not 18 characters long, gets another colour and only a close button.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.account.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

public class CheckPastaInfoPage extends BaseDialogPage {

    private final String TAG = "CheckPastaInfoPage";

    private TextView mTextViewDes, mTextViewPastaInfo;
    private View divide;
    private Button btn_cancel, btn_sure;
    private TipsDialogUtil.ChoiceButton choiceButton;
    private String mCopyInfo;
    private String message;
    private BackgroundColorSpan backgroundColorSpan;
    private SpannableStringBuilder builder;

    public CheckPastaInfoPage(Context context, PageManager manager, BJMGFDialog dialog, String copyInfo,
                    TipsDialogUtil.ChoiceButton choiceButton) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_check_pasta_info_dialog"), context, manager, dialog);
        // dialog is what both button handlers dismiss before passing the choice on.
        this.dialog = dialog;
        this.choiceButton = choiceButton;
        this.mCopyInfo = copyInfo;
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
    }

    @Override
    public void setView() {

        btn_cancel = (Button) getView("bjmgf_sdk_cancel");
        btn_sure = (Button) getView("bjmgf_sdk_sure");
        mTextViewDes = (TextView) getView("bjmgf_sdk_check_pasta_info_one");
        mTextViewPastaInfo = (TextView) getView("bjmgf_sdk_check_pasta_info_two");
        divide = getView("bjmgf_sdk_divide_ngandpt");

        // The cancel button dismisses the dialog and then calls postiveChoice, while the sure
        // button calls negativeChoice.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                choiceButton.postiveChoice();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                choiceButton.negativeChoice();
            }
        });

        // There are three outcomes: exactly 18 characters after trimming with all four checks
        // passing; 18 characters with a failed check; any other length. For example, "abc" has
        // length 3 and takes the last branch.
        if (mCopyInfo.trim().length() == 18) {
            mTextViewPastaInfo.setVisibility(View.VISIBLE);
            // The checks run on the whole trimmed text and on its first 2 and first 14 characters;
            // the substrings cannot go out of range because the length is known to be 18 here.
            if (BJMGFSDKTools.getInstance().checkIdCardLegalAll(mCopyInfo.trim())
                            && BJMGFSDKTools.getInstance().checkIdCardLegal(mCopyInfo.trim().substring(0, 2), 1)
                            && BJMGFSDKTools.getInstance().checkIdCardLegal(mCopyInfo.trim().substring(0, 14), 1)
                            && BJMGFSDKTools.getInstance().checkIdCardLegal(mCopyInfo.trim(), 1)) {
                backgroundColorSpan = new BackgroundColorSpan(Color.rgb(195, 235, 255));
                // A full-width question mark is appended, and the span ends at length - 1, so the
                // mark is left without highlight.
                message = mCopyInfo.trim() + "？";
                builder = new SpannableStringBuilder(message);
                builder.setSpan(backgroundColorSpan, 0, message.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextViewDes.setText(getString("bjmgf_sdk_auth_sure_copy_tips1"));
                mTextViewPastaInfo.setText(builder);
            } else {
                // Failing text is highlighted over its full length, and the dialog is reduced to a
                // single close button with no divider.
                message = mCopyInfo.trim();
                backgroundColorSpan = new BackgroundColorSpan(Color.rgb(255, 196, 196));
                builder = new SpannableStringBuilder(message);
                builder.setSpan(backgroundColorSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                btn_sure.setVisibility(View.GONE);
                divide.setVisibility(View.GONE);
                btn_cancel.setText(getString("bjmgf_sdk_close"));
                mTextViewDes.setText(getString("bjmgf_sdk_auth_sure_copy_tips2"));
                mTextViewPastaInfo.setText(builder);
            }
        } else {
            // Any other length gets the same single-button layout as a failed check.
            message = mCopyInfo.trim();
            backgroundColorSpan = new BackgroundColorSpan(Color.rgb(255, 196, 196));
            builder = new SpannableStringBuilder(message);
            builder.setSpan(backgroundColorSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_sure.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            btn_cancel.setText(getString("bjmgf_sdk_close"));
            // An empty trimmed string, or the literal text "null" in any letter case, counts as an
            // empty clipboard: the content line is hidden and only the empty-clipboard message
            // shows.
            if (TextUtils.isEmpty(message) || "null".equalsIgnoreCase(message)) {
                mTextViewPastaInfo.setVisibility(View.GONE);
                mTextViewDes.setText(R.string.bjmgf_sdk_warn_clipboard_content_isnull);
            } else {
                mTextViewDes.setText(getString("bjmgf_sdk_auth_sure_copy_tips2"));
                mTextViewPastaInfo.setVisibility(View.VISIBLE);
                mTextViewPastaInfo.setText(builder);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
