// Stand-in for HUAWEI in-app messaging API: the two switches, the app's three listeners and the callback the display reports to.
package com.huawei.agconnect.appmessaging;

import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AGConnectAppMessaging {
    private static final AGConnectAppMessaging a = new AGConnectAppMessaging();
    private boolean b;
    private boolean c;
    private final List<AGConnectAppMessagingOnDisplayListener> d = new CopyOnWriteArrayList<>();
    private final List<AGConnectAppMessagingOnDismissListener> e = new CopyOnWriteArrayList<>();
    private final List<AGConnectAppMessagingOnErrorListener> f = new CopyOnWriteArrayList<>();
    private final AGConnectAppMessagingCallback g = new AGConnectAppMessagingCallback() {
        @Override
        public void onMessageDisplay(AppMessage message) {
            for (AGConnectAppMessagingOnDisplayListener l : d) {
                l.onMessageDisplay(message);
            }
        }

        @Override
        public void onMessageClick(AppMessage message) {
            Logger.i("AGConnectAppMessaging", "message clicked " + message.getId());
        }

        @Override
        public void onMessageDismiss(AppMessage message, DismissType type) {
            for (AGConnectAppMessagingOnDismissListener l : e) {
                l.onMessageDismiss(message, type);
            }
        }

        @Override
        public void onMessageError(AppMessage message) {
            for (AGConnectAppMessagingOnErrorListener l : f) {
                l.onMessageError(message);
            }
        }
    };

    public static AGConnectAppMessaging getInstance() {
        return a;
    }

    public void setFetchMessageEnable(boolean enable) {
        b = enable;
    }

    public boolean isDisplayEnable() {
        return c;
    }

    public void setDisplayEnable(boolean enable) {
        c = enable;
    }

    public void addOnDisplayListener(AGConnectAppMessagingOnDisplayListener listener) {
        d.add(listener);
    }

    public void addOnDismissListener(AGConnectAppMessagingOnDismissListener listener) {
        e.add(listener);
    }

    public void addOnErrorListener(AGConnectAppMessagingOnErrorListener listener) {
        f.add(listener);
    }

    // what the SDK hands the display with each message; it tells the listeners above
    public AGConnectAppMessagingCallback getCallback() {
        return g;
    }
}
