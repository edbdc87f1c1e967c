package com.wysd.push;

/** What the push registration reports back to its host. */
public interface RegisterCallback {

    void registerFailed(String type, String code, String errInfo);

    /** The token, for the game's own push flow. */
    void oldFlowRegister(String token);

    /** The system switch is off for this push type. */
    void notificationEnabled(String type);

    void collectClickEvent(String type, String eb, String messageId);
}
