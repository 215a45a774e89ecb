package com.huawei.agconnect.appmessaging.display;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * Size and place of a message window, and the window type and flags that follow from them.
 */
public class f {
    private final int a;
    private final int b;
    private final int c;

    /**
     * screenCompat is already in the sizes g chose; the flags follow from the gravity.
     */
    public f(int width, int height, int gravity, boolean screenCompat) {
        this.a = width;
        this.b = height;
        this.c = gravity;
    }

    public int a() {
        return a;
    }

    public int b() {
        return b;
    }

    public int c() {
        return c;
    }

    /**
     * Touches outside the window go on to the activity and reach the message as ACTION_OUTSIDE.
     * Card and picture messages (not at TOP) dim the activity behind them; banners do not.
     */
    public int d() {
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        return c == Gravity.TOP ? flags : flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    /**
     * An application window over the foreground activity; it takes focus, so the back key reaches it.
     */
    public int e() {
        return WindowManager.LayoutParams.TYPE_APPLICATION;
    }
}
