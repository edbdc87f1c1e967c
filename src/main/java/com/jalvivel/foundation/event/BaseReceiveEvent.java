package com.jalvivel.foundation.event;

/** Posted on the EventBus to the SDK's screens (flag 6 carrier login data, 8 notification state, ...). */
public class BaseReceiveEvent<T> {
    private final int flag;
    private final T respMsg;

    public BaseReceiveEvent(int flag, T respMsg) {
        this.flag = flag;
        this.respMsg = respMsg;
    }

    public int getFlag() {
        return flag;
    }

    public T getRespMsg() {
        return respMsg;
    }
}
