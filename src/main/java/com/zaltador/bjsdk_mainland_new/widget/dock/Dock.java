package com.zaltador.bjsdk_mainland_new.widget.dock;

/** The floating dock's red dots: one for the member (VIP) entry, one for welfare. */
public class Dock {
    private boolean notifyVip;
    private boolean notifyWelfare;

    public void notifyVip(boolean show) {
        notifyVip = show;
    }

    public boolean getNotifyVip() {
        return notifyVip;
    }

    public void notifyWelfare(boolean show) {
        notifyWelfare = show;
    }

    public boolean getNotifyWelfare() {
        return notifyWelfare;
    }
}
