// Stand-in for HUAWEI in-app messaging server API: the answer of a message fetch (result code, expiry, messages).
package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.appmessaging.model.AppMessage;

import java.util.List;

public class AppMessagingResponse {
    private Ret ret;
    private long expireTime;
    private List<AppMessage> messages;

    public Ret getRet() {
        return ret;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public static class Ret {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
