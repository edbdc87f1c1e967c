package com.jalvivel.foundation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;

/** The SDK's dialog: a frame whose PageManager shows one page at a time. */
public class BJMGFDialog extends Dialog {

    private final PageManager pageManager;

    public BJMGFDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(context);
        setContentView(container);
        pageManager = new PageManager(container);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    @Override
    public void onBackPressed() {
        BaseDialogPage page = pageManager.getCurrentPage();
        if (page != null && page.canBack()) {
            page.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        pageManager.clear();
        super.dismiss();
    }
}
