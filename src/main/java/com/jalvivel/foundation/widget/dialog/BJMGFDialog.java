package com.jalvivel.foundation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;

/**
 * The SDK's dialog: a frame whose PageManager shows one page at a time. Its window takes 0.8 of the
 * screen's width upright and 0.5 on its side (FtExtendDialog.fitScreen's shares); the page sets its height.
 */
public class BJMGFDialog extends Dialog {

    private final PageManager pageManager;

    public BJMGFDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(context);
        ScrollView scroll = new ScrollView(context); // a page taller than the screen scrolls
        scroll.addView(container);
        setContentView(scroll);
        pageManager = new PageManager(container);
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    @Override
    public void show() {
        Resources res = getContext().getResources();
        boolean landscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        getWindow().setLayout((int) (res.getDisplayMetrics().widthPixels * (landscape ? 0.5f : 0.8f)), WindowManager.LayoutParams.WRAP_CONTENT);
        super.show();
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
