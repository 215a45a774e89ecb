/*
 * Mutable record that ReadedMessageManager keeps per message id. The manager sets the time on each
 * read and raises the count.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

/**
 * The read record of a message: when it was last read and how many times.
 */
class ReadedMessage {
    private long id;
    private long time;
    /**
     * Starts at 1 because a record is only created by a first read.
     */
    private int count = 1;

    private ReadedMessage() {
    }

    ReadedMessage(long id, long time) {
        this.id = id;
        this.time = time;
    }

    long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }
}
