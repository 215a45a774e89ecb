/*
 * Intercepts the back key at the root of a message view and reports it to one listener. Every
 * other key takes the normal FrameLayout dispatch, and so does the back key when no listener is
 * set.
 */
package com.huawei.agconnect.appmessaging.display.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of a message view; hands the back key to its listener.
 */
public class HAMFrameLayout extends FrameLayout {
    private OnBackButtonClickListener listener;

    public HAMFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * With a listener the back key is consumed, and the listener is told once it is released.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onBackButtonClick();
            }
            // Returning true for the down event as well keeps both halves of the press away from
            // child views.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
