package com.jalvivel.foundation.tools;

/** Which floating dock the game asked for. */
public class DockTypeTools {
    private static final DockTypeTools instance = new DockTypeTools();
    public int type;

    public static DockTypeTools getInstance() {
        return instance;
    }
}
