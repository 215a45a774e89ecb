/*
 * Gives one shared recorder that hands a failed message's id to ReadedMessageManager as read.
 */
package com.huawei.agconnect.appmessaging.display;

import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageManager;

/**
 * Drops a message that failed to show: it is recorded as read, so it is not shown again.
 */
class FailedMessageRecorder {
    private static final FailedMessageRecorder INSTANCE = new FailedMessageRecorder();

    static FailedMessageRecorder getInstance() {
        return INSTANCE;
    }

    void record(long messageId) {
        // The read time stored is the current wall-clock time in milliseconds.
        ReadedMessageManager.getInstance().markRead(messageId, System.currentTimeMillis());
    }
}
