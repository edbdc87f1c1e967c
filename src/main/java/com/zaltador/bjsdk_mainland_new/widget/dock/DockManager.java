package com.zaltador.bjsdk_mainland_new.widget.dock;

/** Keeps the floating dock that is over the game, if any. */
public class DockManager {
    private Dock dock;

    /** The dock on screen, or null while none is shown. */
    public Dock getDock() {
        return dock;
    }

    public void closeDock() {
        dock = null;
    }
}
