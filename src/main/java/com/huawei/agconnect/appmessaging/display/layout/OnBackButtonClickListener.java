/*
 * Callback that HAMFrameLayout calls once for each released back key.
 */
package com.huawei.agconnect.appmessaging.display.layout;

/**
 * Told when the back key is pressed on a message view.
 */
public interface OnBackButtonClickListener {
    void onBackButtonClick();
}
