/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.util;

import android.os.Handler;
import android.os.Looper;

/** Calls its callback on its looper after a delay, then once every period until stopped. */
public class LooperTimer {
    public interface Callback {
        void onTimeout();
    }

    private final Handler handler;
    private final Callback callback;
    private int periodMs;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            callback.onTimeout();
            handler.postDelayed(this, periodMs);
        }
    };

    public LooperTimer(Looper looper, Callback callback) {
        this.handler = new Handler(looper);
        this.callback = callback;
    }

    public void start(int delayMs, int periodMs) {
        stop();
        this.periodMs = periodMs;
        handler.postDelayed(tick, delayMs);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
