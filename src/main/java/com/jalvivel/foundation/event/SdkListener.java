package com.jalvivel.foundation.event;

/** The game's listener for every SDK result, by code (3 login, 15 init done, ...). */
public interface SdkListener {
    void onEventReceive(int code, String msg);
}
