package com.obbedex.ft_tipsdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obbedex.ft_logger.LogProxy;

/**
 * The SDK's two-button tips dialog. The left button is the negative choice, the right one the
 * positive; an empty label leaves its button out. The ChoiceButton set after showBaseDialog gets
 * the click.
 */
public class TipsDialogUtil {

    private static final String TAG = "TipsDialogUtil";
    private static volatile TipsDialogUtil instance;

    private AlertDialog dialog;
    private ChoiceButton choiceButton;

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
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (d, which) -> {
                if (choiceButton != null) choiceButton.negativeChoice();
            });
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (d, which) -> {
                if (choiceButton != null) choiceButton.postiveChoice();
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    public void setChoiceButton(ChoiceButton choiceButton) {
        this.choiceButton = choiceButton;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes a dialog still open and forgets its ChoiceButton. */
    public void clearConfig() {
        if (isShow()) {
            dialog.dismiss();
        }
        dialog = null;
        choiceButton = null;
    }
}
