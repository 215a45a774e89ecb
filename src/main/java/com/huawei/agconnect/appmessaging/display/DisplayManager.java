/*
 * Shows at most one message window at a time over an activity and takes it away again. addView
 * builds window parameters from the inflater's LayoutSpec, adds the inflater's view through the
 * activity's WindowManager and remembers the inflater; removeView removes that same view through
 * the given activity's WindowManager and forgets it. The remembered inflater is the only shared
 * state, and whether its view is shown decides if a new add is refused.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.internal.a.a;
import com.huawei.agconnect.common.api.Logger;

/**
 * Tracks the one inflater whose view is currently in a window.
 */
public class DisplayManager {

    private static final DisplayManager INSTANCE = new DisplayManager();
    /**
     * Set by addView and reset to null on every path of removeView; its view is the one
     * isShowing() checks.
     */
    private MessageInflater inflater;

    private DisplayManager() {

    }

    /**
     * The constructor arguments are width, height, window type, flags and pixel format. dimAmount
     * has effect only if the flags include FLAG_DIM_BEHIND.
     */
    private WindowManager.LayoutParams layoutParams(MessageInflater inflater) {
        LayoutSpec layoutSpec = inflater.getLayoutSpec();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                layoutSpec.getWidth(),
                layoutSpec.getHeight(),
                layoutSpec.getType(),
                layoutSpec.getFlags(),
                PixelFormat.TRANSLUCENT);
        // Offsets are in pixels from the gravity edge: 64 or 128 for TOP, depending on a.b(), and
        // 64 for BOTTOM. CENTER gets no offset.
        if (layoutSpec.getGravity() == Gravity.TOP) {
            if (a.b()) {
                params.y = 64;
            } else {
                params.y = 128;
            }
        }
        // The checks use the exact gravity value, and LayoutSpecFactory gives only TOP, CENTER or
        // BOTTOM; with BOTTOM a positive y lifts the window up from the bottom edge.
        if (layoutSpec.getGravity() == Gravity.BOTTOM) {
            params.y = 64;
        }
        // FLAG_DIM_BEHIND is set by LayoutSpec.getFlags() for every gravity but TOP, so cards and
        // pictures dim the activity by 0.3 on a 0 to 1 scale and banners do not.
        params.dimAmount = 0.3f;
        params.gravity = layoutSpec.getGravity();
        //not display animation
        params.windowAnimations = 0;

        return params;
    }

    /**
     * Get the shared instance
     *
     * @return the shared instance
     */
    public static DisplayManager getInstance() {
        return INSTANCE;
    }

    private WindowManager windowManager(Activity activity) {
        // getSystemService on an activity gives that activity's own window manager, whose windows
        // use the activity's window token.
        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Counts as showing only while an inflater is held and its view is shown.
     */
    private boolean isShowing() {
        // isShown() is true only while the view is attached to a window and it and all its
        // ancestors are visible, so a view whose add was skipped or failed does not count.
        return inflater != null && inflater.getView().isShown();
    }

    /**
     * Remove the message view
     *
     * @param activity ui context
     * @return true if a shown message view was removed, false otherwise
     */
    boolean removeView(Activity activity) {
        // inflater is cleared on every path, so a stale inflater never blocks a later add. The return
        // value is true only when a shown view was removed.
        if (activity == null || !isShowing() || windowManager(activity) == null || inflater == null) {
            inflater = null;
            return false;
        } else {
            try {
                // removeViewImmediate detaches the view before it returns, so a following addView
                // already sees it as gone.
                windowManager(activity).removeViewImmediate(inflater.getView());
                Logger.i("DisplayManager", "removed message view");
            } catch (Exception e) {
                Logger.i("DisplayManager", "removed message view error");
            }
            inflater = null;
            return true;
        }

    }

    /**
     * Add the message view
     *
     * @param messageInflater the view to be displayed
     * @param activity ui context
     * @return false if a message is already showing, the activity is finishing or adding fails, true otherwise
     */
    boolean addView(MessageInflater messageInflater, Activity activity) {
        // The earlier message stays on screen and the new one is refused; nothing is replaced.
        if (isShowing()) {
            Logger.i("DisplayManager", "some messaging has been showing");
            return false;
        }

        // inflater is set before the finishing check. If the add is skipped, its view is not shown,
        // so isShowing() still reports false.
        inflater = messageInflater;

        final WindowManager windowManager = windowManager(activity);
        // MessageInflater keeps its view as an HAMFrameLayout, so this cast holds.
        final HAMFrameLayout hamFrameLayout = (HAMFrameLayout) inflater.getView();
        WindowManager.LayoutParams params = layoutParams(inflater);

        // A finishing activity gets no window; false is returned with the new inflater kept but
        // not shown.
        if (activity.isFinishing()) {
            Logger.i("DisplayManager", "the current activity is finishing, ignore show msg");
            return false;
        }

        if (windowManager != null) {
            try {
                windowManager.addView(hamFrameLayout, params);
                Logger.i("DisplayManager", "added message view");
            } catch (Exception e) {
                Logger.e("DisplayManager", "BadTokenException when add view" + e.getMessage());
                return false;
            }
        }
        return true;
    }
}
