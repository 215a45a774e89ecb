// Stand-in for HUAWEI in-app messaging internals: screen facts the display sizes and places its window by.
package com.huawei.agconnect.appmessaging.internal.a;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.agconnect.appmessaging.display.ActivityHolder;

public class a {
    public static DisplayMetrics a(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    // true when the foreground activity hides the status bar (full screen)
    public static boolean b() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
