package com.huawei.agconnect.appmessaging.display;

import android.os.CountDownTimer;

public class h {

    private CountDownTimer a;
    private final long b;

    /**
     * Creates the timer
     *
     * @param durationMillis the duration of time
     */
    public h(long durationMillis) {
        this.b = durationMillis;
    }

    /**
     * Cancel the timer
     */
    public void a() {
        if (a != null) {
            a.cancel();
            a = null;
        }
    }

    /**
     * Start the timer with callback
     *
     * @param callback timeout handler
     */
    public void a(final a callback) {
        // Any running countdown is cancelled first, so each instance has at most one pending
        // timeout.
        a();
        // Ticks are ignored, and only onFinish after the full duration matters. The callback runs
        // on the thread that started the timer, through that thread's Looper.
        this.a = new CountDownTimer(b, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.a();
                }
            }
        }.start();
    }

    public interface a {
        void a();
    }
}
