// Stand-in for HUAWEI in-app messaging model: the message templates.
package com.huawei.agconnect.appmessaging.model;

public enum MessageType {
    BANNER, CARD, PICTURE
}
