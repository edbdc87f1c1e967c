/*
 * Hosts the SDK's activity pages in a bare FrameLayout: onCreate builds the PageManager, creates
 * the first page by reflection from the intent extra and pushes it, so that page's views and
 * callbacks run inside this activity.
 */
package com.jalvivel.foundation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;

/**
 * The SDK's full-screen activity: its PageManager shows the SDK's activity pages (extra
 * Page_Class_Name_Key names the first one).
 */
public class BJMGFActivity extends Activity {
    public static boolean canLandscape;
    private boolean needOpenDock;
    private PageManager pageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        pageManager = new PageManager(container);
        // A missing extra gives null here, which Class.forName rejects with a NullPointerException
        // that is caught below, so the activity just finishes.
        String pageClass = getIntent().getStringExtra("Page_Class_Name_Key");
        try {
            // The named class needs a public (Context, PageManager, BJMGFActivity) constructor;
            // this activity is passed both as the context and as the activity.
            pageManager.addPage((BaseDialogPage) Class.forName(pageClass)
                    .getConstructor(Context.class, PageManager.class, BJMGFActivity.class).newInstance(this, pageManager, this));
        } catch (ReflectiveOperationException | NullPointerException e) {
            finish();
        }
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public void setNeedOpenDock(boolean needOpenDock) {
        this.needOpenDock = needOpenDock;
    }
}
