// Stand-in for HUAWEI in-app messaging API: the app's listener of messages that could not be shown.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;

public interface AGConnectAppMessagingOnErrorListener {
    void onMessageError(AppMessage message);
}
