/*
 * Compares the calling thread's Looper with the main Looper; a thread without a Looper gets null
 * and so false.
 */
package com.galrotor.base.common.util;

import android.os.Looper;

public class ThreadUtils {

    /**
     * True only on the Android main (UI) thread.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
