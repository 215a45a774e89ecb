/*
 * Wraps at most one Android CountDownTimer at a time: start() replaces any running countdown and
 * calls the listener once after the fixed duration, and cancel() stops it so the listener is not
 * called.
 */
package com.huawei.agconnect.appmessaging.display;

import android.os.CountDownTimer;

public class MessageTimer {

    private CountDownTimer timer;
    private final long durationMillis;

    /**
     * Creates the timer
     *
     * @param durationMillis the duration of time
     */
    public MessageTimer(long durationMillis) {
        // A duration of zero or less makes CountDownTimer.start() call onFinish, and so the
        // listener, before start() returns.
        this.durationMillis = durationMillis;
    }

    /**
     * Cancel the timer
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Dropping the reference makes a second cancel() do nothing.
            timer = null;
        }
    }

    /**
     * Start the timer with callback
     *
     * @param callback timeout handler
     */
    public void start(final OnTimeoutListener callback) {
        // Any running countdown is cancelled first, so each instance has at most one pending
        // timeout.
        cancel();
        // Ticks are ignored, and only onFinish after the full duration matters. The callback runs
        // on the thread that started the timer, through that thread's Looper.
        this.timer = new CountDownTimer(durationMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A null listener is allowed; the countdown then ends without effect.
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }.start();
    }

    public interface OnTimeoutListener {
        void onTimeout();
    }
}
