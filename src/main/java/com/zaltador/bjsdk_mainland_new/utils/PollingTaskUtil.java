package com.zaltador.bjsdk_mainland_new.utils;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * One global countdown for the SDK's pages: after the delay it posts a PollingExecuteEvent every
 * period and a PollingTimeoutEvent when the time is up, each with the starting page's tag. A new
 * start or suspendGlobalPolling stops the one running.
 */
public class PollingTaskUtil {
    private static final PollingTaskUtil instance = new PollingTaskUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static class PollingExecuteEvent {
        private final String taskTag;

        PollingExecuteEvent(String taskTag) {
            this.taskTag = taskTag;
        }

        public String getTaskTag() {
            return taskTag;
        }
    }

    public static class PollingTimeoutEvent {
        private final String taskTag;

        PollingTimeoutEvent(String taskTag) {
            this.taskTag = taskTag;
        }

        public String getTaskTag() {
            return taskTag;
        }
    }

    public static PollingTaskUtil getDefault() {
        return instance;
    }

    /** periodMs between ticks, first tick after delayMs, timeout maxTimeMs after the start. */
    public void startPollingTask(final int periodMs, int delayMs, int maxTimeMs, final String tag) {
        suspendGlobalPolling();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PollingExecuteEvent(tag));
                handler.postDelayed(this, periodMs);
            }
        }, delayMs);
        handler.postDelayed(() -> {
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().post(new PollingTimeoutEvent(tag));
        }, maxTimeMs);
    }

    public void suspendGlobalPolling() {
        handler.removeCallbacksAndMessages(null);
    }
}
