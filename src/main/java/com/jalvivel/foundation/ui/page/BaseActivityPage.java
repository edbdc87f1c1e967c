package com.jalvivel.foundation.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivel.foundation.ui.activity.BJMGFActivity;

/**
 * One page of the SDK's activity (BJMGFActivity), shown by its PageManager like a dialog page;
 * quit finishes the activity. The title bar's views are bjmgf_sdk_topic_str (title),
 * bjmgf_sdk_right_btn and bjmgf_sdk_back.
 */
public abstract class BaseActivityPage extends BaseDialogPage<Object> {

    protected BJMGFActivity activity;

    public BaseActivityPage(int layoutId, Context context, PageManager manager, BJMGFActivity activity) {
        super(layoutId, context, manager, null);
        this.activity = activity;
    }

    @Override
    public void quit() {
        activity.finish();
    }

    @Override
    public void goBack() {
        if (manager.getStack().size() > 1) {
            manager.previousPage();
        } else {
            quit();
        }
    }

    public void hideRightBtn() {
        View right = getView("bjmgf_sdk_right_btn");
        if (right != null) right.setVisibility(View.GONE);
    }

    public void setTopicStr(String title) {
        View topic = getView("bjmgf_sdk_topic_str");
        if (topic instanceof TextView) ((TextView) topic).setText(title);
    }

    public void setBackListener(View.OnClickListener listener) {
        if (backView != null) backView.setOnClickListener(listener);
    }
}
