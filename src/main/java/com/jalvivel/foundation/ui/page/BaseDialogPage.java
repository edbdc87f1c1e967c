package com.jalvivel.foundation.ui.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.utils.Utility;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * One page of an SDK dialog, shown by its PageManager. Subclasses find their views in
 * onCreateView and then call super.onCreateView, which wires the back and close buttons
 * (bjmgf_sdk_back, bjmgf_sdk_close_button) and calls setView. A page with onEventMainThread
 * methods is subscribed to the EventBus while it is on the stack.
 */
public abstract class BaseDialogPage<T> {

    protected Context context;
    protected PageManager manager;
    protected BJMGFDialog dialog;
    protected View pageView;
    protected LinearLayout backView;
    protected LinearLayout closeDialogView;
    protected EventBus eventBus = EventBus.getDefault();
    private final Map<String, Object> params = new HashMap<>();
    private ProgressDialog progressDialog;
    /** The code a login on this page ends in: 3, or 52 when the carrier's one-tap login made it. */
    public int loginCode = 3;

    public BaseDialogPage(int layoutId, Context context, PageManager manager, BJMGFDialog dialog) {
        this.context = context;
        this.manager = manager;
        this.dialog = dialog;
        this.pageView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public abstract void setView();

    public View getPageView() {
        return pageView;
    }

    public void onCreateView(View view) {
        pageView = view;
        View back = getView("bjmgf_sdk_back");
        if (back instanceof LinearLayout) {
            backView = (LinearLayout) back;
            backView.setOnClickListener(v -> goBack());
        }
        View close = getView("bjmgf_sdk_close_button");
        if (close instanceof LinearLayout) {
            closeDialogView = (LinearLayout) close;
            closeDialogView.setOnClickListener(v -> quit());
        }
        if (hasSubscriberMethod() && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        setView();
    }

    private boolean hasSubscriberMethod() {
        for (Method m : getClass().getMethods()) {
            if (m.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
        dismissProgressDialog();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public boolean canBack() {
        return manager.getStack().size() > 1;
    }

    public void goBack() {
        manager.previousPage();
    }

    /** Closes the whole dialog. */
    public void quit() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showBack() {
        if (backView != null) backView.setVisibility(View.VISIBLE);
    }

    public void hideBack() {
        if (backView != null) backView.setVisibility(View.GONE);
    }

    /** A view of this page by its id name, or null. */
    public View getView(String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 || pageView == null ? null : pageView.findViewById(id);
    }

    public String getString(String name) {
        return Utility.getString(name, context);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void putParams(Map<String, Object> map) {
        params.putAll(map);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The server said the token is no longer valid: its message is shown. */
    public void tokenExpired(String msg) {
        dismissProgressDialog();
        com.jalvivel.foundation.utils.ToastUtil.showMessage(context, msg, true);
    }

    /** Login finished: the dialog closes and BJMGFSdk welcomes the user and tells the game (loginCode). */
    public void openWelcomePage() {
        dismissProgressDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        eventBus.post(new BJMGFSdkEvent(loginCode));
    }
}
