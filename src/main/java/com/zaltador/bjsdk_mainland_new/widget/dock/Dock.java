/*
 * Inflates the dock layout into the activity's content frame, wires its three entries, and
 * positions it either by absolute margins or by the default left-middle gravity. show builds the
 * view only when none exists or it belongs to another activity, then runs place and refresh on
 * every call; hide detaches the view and forgets it. The two red-dot flags live in fields, so
 * notifyVip and notifyWelfare can be called while no view exists and take effect at the next show.
 */
package com.zaltador.bjsdk_mainland_new.widget.dock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.InnerWebviewPage;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;

/**
 * The floating dock over the game's activity: the account entry opens the account center, the
 * member entry the member page; the member and welfare entries carry red dots. Its place is the game's setFloatMenuPosition "x|y"
 * (pixels from the top left), else the left edge's middle.
 */
public class Dock {
    private boolean notifyVip;
    private boolean notifyWelfare;
    private View view;

    void show(final Activity activity) {
        // A view inflated for another activity is not reused: it is detached first and rebuilt
        // against the new activity's context.
        if (view == null || view.getContext() != activity) {
            hide();
            view = LayoutInflater.from(activity).inflate(ReflectResourceId.getLayoutId(activity, "bjmgf_sdk_dock"), null);
            find("bjmgf_sdk_dock_account").setOnClickListener(v -> BJMGFSdk.getDefault().openAccountCenter(activity));
            find("bjmgf_sdk_dock_vip").setOnClickListener(v -> activity.startActivity(new Intent(activity, BJMGFActivity.class)
                    .putExtra("Page_Class_Name_Key", InnerWebviewPage.class.getCanonicalName())));
            find("bjmgf_sdk_dock_welfare").setOnClickListener(v -> {
                String homeUrl = BJMGFSDKTools.getInstance().homeUrl;
                if (!TextUtils.isEmpty(homeUrl)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl)));
                }
            });
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        }
        // These run even when the existing view is kept, so a position or red-dot change made
        // since the last show is applied.
        place();
        refresh();
    }

    void hide() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // view is cleared even when it had no parent, which makes the next show inflate a fresh
        // one.
        view = null;
    }

    /** The dock on screen, or null. */
    public View getView() {
        return view;
    }

    /** Moves a shown dock to the game's position (on the UI thread: the game's commands come on its own). */
    public void place() {
        if (view == null) {
            return;
        }
        // Off the main thread the call re-posts itself to the view's queue and returns; the posted
        // run checks the null guard again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(this::place);
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        String[] position = AppInfoData.floatMenuPreferences;
        // Only a two-part value is used: "120|300" puts the dock 120 px from the left and 300 px
        // from the top. A different part count, or a part that is not a number, keeps the
        // left-middle default.
        if (position != null && position.length == 2) {
            try {
                int x = Integer.parseInt(position[0].trim());
                int y = Integer.parseInt(position[1].trim());
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = x;
                params.topMargin = y;
            } catch (NumberFormatException e) {
                // no numbers: the default place
            }
        }
        view.setLayoutParams(params);
    }

    private View find(String id) {
        return view.findViewById(ReflectResourceId.getViewId(view.getContext(), id));
    }

    /**
     * Does nothing while no view exists; the flags are read again at the next show.
     */
    private void refresh() {
        if (view != null) {
            find("bjmgf_sdk_dock_vip_dot").setVisibility(notifyVip ? View.VISIBLE : View.GONE);
            find("bjmgf_sdk_dock_welfare_dot").setVisibility(notifyWelfare ? View.VISIBLE : View.GONE);
        }
    }

    public void notifyVip(boolean show) {
        notifyVip = show;
        refresh();
    }

    public boolean getNotifyVip() {
        return notifyVip;
    }

    public void notifyWelfare(boolean show) {
        notifyWelfare = show;
        refresh();
    }

    public boolean getNotifyWelfare() {
        return notifyWelfare;
    }
}
