/*
 * Shows a short toast from any thread by comparing the current looper with the main looper.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A short toast; called off the main thread, it is posted to the main thread.
     */
    public static void toast(final Context context, final String msg) {
        // A thread without a looper gets null from myLooper(), which also differs from the main
        // looper, so it takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
