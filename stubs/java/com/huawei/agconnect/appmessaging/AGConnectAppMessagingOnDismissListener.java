// Stand-in for HUAWEI in-app messaging API: the app's listener of dismissed messages.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDismissListener {
    void onMessageDismiss(AppMessage message, AGConnectAppMessagingCallback.DismissType dismissType);
}
