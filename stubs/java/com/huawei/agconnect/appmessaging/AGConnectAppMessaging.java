// Stand-in for HUAWEI in-app messaging API: the two switches, the app's three listeners and the callback the display reports to.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AGConnectAppMessaging {
    private static final AGConnectAppMessaging INSTANCE = new AGConnectAppMessaging();
    private boolean fetchMessageEnable;
    private boolean displayEnable;
    private final List<AGConnectAppMessagingOnDisplayListener> displayListeners = new CopyOnWriteArrayList<>();
    private final List<AGConnectAppMessagingOnDismissListener> dismissListeners = new CopyOnWriteArrayList<>();
    private final List<AGConnectAppMessagingOnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final AGConnectAppMessagingCallback callback = new AGConnectAppMessagingCallback() {
        @Override
        public void onMessageDisplay(AppMessage message) {
            for (AGConnectAppMessagingOnDisplayListener l : displayListeners) {
                l.onMessageDisplay(message);
            }
        }

        @Override
        public void onMessageClick(AppMessage message) {
            Logger.i("AGConnectAppMessaging", "message clicked " + message.getId());
        }

        @Override
        public void onMessageDismiss(AppMessage message, DismissType type) {
            for (AGConnectAppMessagingOnDismissListener l : dismissListeners) {
                l.onMessageDismiss(message, type);
            }
        }

        @Override
        public void onMessageError(AppMessage message) {
            for (AGConnectAppMessagingOnErrorListener l : errorListeners) {
                l.onMessageError(message);
            }
        }
    };

    public static AGConnectAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setFetchMessageEnable(boolean enable) {
        // Only stored: this stub fetches no messages whatever the flag says, unlike the SDK, where
        // it switches fetching from the server.
        fetchMessageEnable = enable;
    }

    public boolean isDisplayEnable() {
        return displayEnable;
    }

    public void setDisplayEnable(boolean enable) {
        displayEnable = enable;
    }

    public void addOnDisplayListener(AGConnectAppMessagingOnDisplayListener listener) {
        displayListeners.add(listener);
    }

    public void addOnDismissListener(AGConnectAppMessagingOnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void addOnErrorListener(AGConnectAppMessagingOnErrorListener listener) {
        errorListeners.add(listener);
    }

    // what the SDK hands the display with each message; it tells the listeners above
    public AGConnectAppMessagingCallback getCallback() {
        return callback;
    }
}
