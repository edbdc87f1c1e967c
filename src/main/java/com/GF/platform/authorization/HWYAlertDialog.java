/*
 * A small confirmation dialog that shows a message with a cancel button, a submit button and a
 * divider between them. The constructor only stores the listener, mode and text. onCreate inflates
 * the layout, binds the widgets in initView and then applies the mode with setType, so setType
 * depends on initView having run first. FAIL mode leaves a single button that only closes the
 * dialog. SUCCESS shows both buttons, and only submit runs the caller's callback before
 * dismissing.
 */
package com.gf.platform.authorization;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The type Hwy alert dialog.
 */
public class HWYAlertDialog extends Dialog {

    /**
     * Root of the inflated layout; initView finds every widget inside it, so it must be assigned
     * before initView runs.
     */
    private View view;

    private TextView mContent;
    private TextView mCancel;
    private TextView mSubmit;
    private View mLine;
    /**
     * Message text, held until onCreate because the content view does not exist yet at
     * construction.
     */
    private String mText;

    /**
     * Callback run only by the submit button; it may be null, in which case submit just dismisses.
     */
    private SubOnClickListener mOnClickListener;
    private Type type;


    /**
     * The type Alert dialog.
     *
     * @param context          the context
     * @param themeResId       the theme res id
     * @param onClickListener  the on click listener
     * @param type             the type
     * @param text             the text
     */
    public HWYAlertDialog(Context context, int themeResId,
                          SubOnClickListener onClickListener, Type type, String text) {
        super(context, themeResId);
        mOnClickListener = onClickListener;
        this.type = type;
        mText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the window attributes set at the end of onCreate decide the
        // dialog size, not the layout root.
        view = LayoutInflater.from(getContext()).inflate(R.layout.hwy_dialog, null);
        setContentView(view);

        // Back closes the dialog but a touch outside does not, so the user has to pick a button or
        // press back.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initView();
        setType(type, mText);

        Window dialogWindow = getWindow();
        // A transparent window background removes the default dialog background, leaving only what
        // the layout itself draws.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 270 and 150 go through GFUtils.dip2px and are written into the window attributes, which
        // fixes the dialog size.
        lp.width = GFUtils.dip2px(getContext(), 270);// 宽度
        lp.height = GFUtils.dip2px(getContext(), 150);// 高度
        dialogWindow.setAttributes(lp);

    }

    private void initView() {
        mContent = view.findViewById(R.id.hwy_dialog_content);
        mCancel = view.findViewById(R.id.hwy_dialog_cancel);
        mSubmit = view.findViewById(R.id.hwy_dialog_sub);
        mLine = view.findViewById(R.id.hwy_dialog_line);

        mCancel.setOnClickListener(onClickListener);
        mSubmit.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both buttons and picks its action by the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.hwy_dialog_cancel) {
                dismiss();
            } else if (id == R.id.hwy_dialog_sub) {
                // Submit runs the callback first and then dismisses; cancel never calls it.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
                dismiss();
            }
        }

    };


    /**
     * Sets type.
     *
     * @param type the type
     * @param text the text
     */
    private void setType(Type type, String text) {
        // A null type matches neither branch, so visibility and labels stay as the layout defines
        // them, but the message is still set.
        if (type == Type.FAIL) {
            mSubmit.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            // With submit hidden, the cancel button is relabelled as the confirm button, yet it
            // still only dismisses.
            mCancel.setText("确定");
        } else if (type == Type.SUCCESS) {
            mSubmit.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mCancel.setText("取消");
        }
        mContent.setText(text);
    }

    /**
     * The enum Type.
     */
    enum Type {
        /**
         * Fail type.
         */
        FAIL,
        /**
         * Success type.
         */
        SUCCESS
    }


}
