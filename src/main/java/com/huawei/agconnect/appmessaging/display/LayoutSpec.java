/*
 * Holds the fixed width, height and gravity that LayoutSpecFactory picks for a message window and
 * derives from them the window type and flags that DisplayManager passes to
 * WindowManager.LayoutParams.
 */
package com.huawei.agconnect.appmessaging.display;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * Size and place of a message window, and the window type and flags that follow from them.
 */
public class LayoutSpec {
    /**
     * Width and height are pixels or WindowManager.LayoutParams.WRAP_CONTENT, as LayoutSpecFactory
     * passes them.
     */
    private final int width;
    private final int height;
    private final int gravity;

    /**
     * screenCompat is already in the sizes LayoutSpecFactory chose; the flags follow from the gravity.
     */
    public LayoutSpec(int width, int height, int gravity, boolean screenCompat) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Touches outside the window go on to the activity and reach the message as ACTION_OUTSIDE.
     * Card and picture messages (not at TOP) dim the activity behind them; banners do not.
     */
    public int getFlags() {
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Exact comparison: a banner at TOP gets only the base flags, while BOTTOM or CENTER adds
        // FLAG_DIM_BEHIND, which DisplayManager pairs with a 0.3 dimAmount.
        return gravity == Gravity.TOP ? flags : flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    /**
     * An application window over the foreground activity; it takes focus, so the back key reaches it.
     */
    public int getType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION;
    }
}
