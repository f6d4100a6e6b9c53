/*
 * One Runnable, tick, runs the task and re-posts itself on the main-thread Handler for as long as
 * the running flag is set. start posts it once, and stop clears the flag and removes any pending
 * post.
 */
package com.ixlerel.dev171197.app711042;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every half second between start and stop.
 */
public class BlinkTimer {
    private static final long INTERVAL = 500L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                task.run();
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BlinkTimer(Runnable task) {
        this.task = task;
    }

    public void start() {
        if (!running) {
            running = true;
            // The first run comes one interval after start, not at once. A second start while
            // running posts nothing, so ticks never double up.
            handler.postDelayed(tick, INTERVAL);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
