package com.jalvivel.foundation.event;

/** Posted on the EventBus by the SDK's screens; BJMGFSdk hands flag and data to the game's listener as code and message. */
public class BJMGFSdkEvent {
    private final int flag;
    private final Object data;

    public BJMGFSdkEvent(int flag) {
        this(flag, null);
    }

    public BJMGFSdkEvent(int flag, Object data) {
        this.flag = flag;
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public Object getData() {
        return data;
    }

    public int getEventId() {
        return flag;
    }

    /** The event's data as text (the order JSON of a paid order), or null. */
    public String getEventNum() {
        return data == null ? null : String.valueOf(data);
    }
}
