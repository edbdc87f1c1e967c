/*
 * Keeps two runnables on one main-looper Handler. tick reposts itself every period, and timeout
 * removes tick before calling onTimeout, so no onExecute follows the timeout.
 */
package com.zaltador.bjsdk_mainland_new.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onExecute on the main thread every period ms, the first time after initialDelay ms, and
 * onTimeout once maxTimeout ms after startPolling unless suspendPolling came first.
 */
public class PollingTimeoutTask {

    public interface PollingListener {
        void onExecute();

        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int period;
    private final int initialDelay;
    private final int maxTimeout;
    private final PollingListener listener;

    /**
     * Held as a single instance so that removeCallbacks(tick) matches every repost. With period
     * 1000 and initialDelay 0, onExecute runs at about 0, 1000 and 2000 ms until the timeout
     * removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onExecute();
            handler.postDelayed(this, period);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(tick);
            listener.onTimeout();
        }
    };

    public PollingTimeoutTask(int period, int initialDelay, int maxTimeout, PollingListener listener) {
        this.period = period;
        this.initialDelay = initialDelay;
        this.maxTimeout = maxTimeout;
        this.listener = listener;
    }

    public void startPolling() {
        // Clearing first means a second startPolling restarts both timers instead of running two
        // tick chains and two timeouts at once.
        suspendPolling();
        handler.postDelayed(tick, initialDelay);
        handler.postDelayed(timeout, maxTimeout);
    }

    public void suspendPolling() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(timeout);
    }
}
