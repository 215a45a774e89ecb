// Stand-in for HUAWEI in-app messaging API: the display the SDK hands messages to.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingDisplay {
    void displayMessage(AppMessage message, AGConnectAppMessagingCallback callback);
}
