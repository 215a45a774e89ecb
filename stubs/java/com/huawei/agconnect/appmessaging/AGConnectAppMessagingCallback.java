// Stand-in for HUAWEI in-app messaging API: what the display reports about the message it shows.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingCallback {
    void onMessageDisplay(AppMessage message);

    void onMessageClick(AppMessage message);

    void onMessageDismiss(AppMessage message, DismissType dismissType);

    void onMessageError(AppMessage message);

    enum DismissType {
        UNKNOWN_DISMISS_TYPE, CLICK, AUTO, CLICK_OUTSIDE, BACK_BUTTON
    }
}
