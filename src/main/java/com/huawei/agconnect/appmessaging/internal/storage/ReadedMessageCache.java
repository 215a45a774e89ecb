/*
 * Holder of a mutable id-to-record map that the manager edits in place and stores as a whole.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * The read records of one instance, by message id.
 */
class ReadedMessageCache {
    private Map<Long, ReadedMessage> messages = new HashMap<>();

    Map<Long, ReadedMessage> getMessages() {
        return messages;
    }
}
