// Stand-in for HUAWEI AGConnect core: the SDK's logger, writing to android.util.Log.
package com.huawei.agconnect.common.api;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
