package com.gf.platform.authorization;

/** The HWY app's answer to an authorized login: its JSON (uid, token). */
public interface LoginCallback {
    void callback(String json);
}
