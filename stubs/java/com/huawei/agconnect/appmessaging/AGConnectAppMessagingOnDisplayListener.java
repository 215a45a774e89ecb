// Stand-in for HUAWEI in-app messaging API: the app's listener of shown messages.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnDisplayListener {
    void onMessageDisplay(AppMessage message);
}
