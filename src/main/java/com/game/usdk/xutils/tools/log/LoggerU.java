/*
 * Static wrappers that send every SDK message to logcat under one tag, at info, debug, warning or
 * error level.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

/**
 * SDK logging over android.util.Log with one tag.
 */
public class LoggerU {
    private static final String TAG = "GameUSDK";

    public static void i(String msg) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
