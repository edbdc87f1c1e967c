package com.obbedex.ft_tipsdialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obbedex.ft_logger.LogProxy;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

/**
 * The SDK's two-button tips dialog. The left button is the negative choice, the right one the
 * positive; an empty label leaves its button out. The ChoiceButton set after showBaseDialog gets
 * the click. Each dialog is an FtExtendDialog on the layout ft_tipsdialog_no_back; the show flag stays
 * set from its show() until it closes.
 */
public class TipsDialogUtil {

    private static final String TAG = "TipsDialogUtil";
    private static volatile TipsDialogUtil instance;

    private FtExtendDialog dialog;
    private ChoiceButton choiceButton;
    private boolean show;

    /** Content of at least this many characters gets the dialog's fixed height (it scrolls); shorter content wraps. */
    public int textLimit = 100;

    public interface ChoiceButton {
        void postiveChoice();

        void negativeChoice();
    }

    public static TipsDialogUtil getInstance() {
        if (instance == null) {
            synchronized (TipsDialogUtil.class) {
                if (instance == null) {
                    instance = new TipsDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showBaseDialog(Context context, String title, String content, String negative, String positive) {
        showBaseDialog(context, title, content, negative, positive, "", true);
    }

    public void showBaseDialog(Context context, String title, String content, String negative, String positive, String dialogName) {
        showBaseDialog(context, title, content, negative, positive, dialogName, true);
    }

    public void showBaseDialog(Context context, String title, String content, String negative, String positive, String dialogName, boolean cancelable) {
        LogProxy.d(TAG, "showBaseDialog " + dialogName + ": " + content);
        clearConfig();
        FtExtendDialog.Builder builder = new FtExtendDialog.Builder(context)
                .setLayoutID(ReflectResourceId.getLayoutId(context, "ft_tipsdialog_no_back"))
                .viewHolder(layout -> {
                    setText(layout, "ft_tipsdialog_no_back_title", title);
                    setText(layout, "ft_tipsdialog_no_back_content", content);
                    setText(layout, "ft_tipsdialog_no_back_negativeButton", negative);
                    setText(layout, "ft_tipsdialog_no_back_positiveButton", positive);
                });
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton((d, which) -> {
                d.dismiss();
                if (choiceButton != null) choiceButton.negativeChoice();
            });
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton((d, which) -> {
                d.dismiss();
                if (choiceButton != null) choiceButton.postiveChoice();
            });
        }
        dialog = builder.create();
        dialog.setContent(content);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(d -> {
            if (d == dialog) show = false;
        });
        dialog.show();
    }

    /** Shows the text in the layout's view of that name; an empty text leaves the view out. */
    private static void setText(View layout, String name, String text) {
        TextView view = layout.findViewById(ReflectResourceId.getViewId(layout.getContext(), name));
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setChoiceButton(ChoiceButton choiceButton) {
        this.choiceButton = choiceButton;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /** Closes a dialog still open and forgets it and its ChoiceButton. */
    public void clearConfig() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        show = false;
        choiceButton = null;
    }
}
