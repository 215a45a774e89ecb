package com.huawei.agconnect.appmessaging.display;

/**
 * Drops a message that failed to show: it is recorded as read, so it is not shown again.
 */
class d {
    private static final d b = new d();

    static d a() {
        return b;
    }

    void a(long messageId) {
        com.huawei.agconnect.appmessaging.internal.storage.b.a().a(messageId, System.currentTimeMillis());
    }
}
