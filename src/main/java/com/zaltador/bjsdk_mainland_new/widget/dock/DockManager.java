package com.zaltador.bjsdk_mainland_new.widget.dock;

import android.app.Activity;

import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.tools.DockTypeTools;

/** Keeps the floating dock over the game; its red dots are kept while it is off screen too. */
public class DockManager {
    private final Dock dock = new Dock();

    public Dock getDock() {
        return dock;
    }

    /** Shows the dock for the logged-in account, unless the RN layer draws its own (dock type not 0). */
    public void showDock(Activity activity) {
        if (activity != null && BaseSdkTools.getInstance().getCurrentPassPort() != null && DockTypeTools.getInstance().type == 0) {
            dock.show(activity);
        }
    }

    public void closeDock() {
        dock.hide();
    }
}
