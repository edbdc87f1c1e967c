package com.jalvivel.foundation.listener;

/** What to do after an error message has been shown. */
public interface ErrorCodeAction {
    void doAction();
}
