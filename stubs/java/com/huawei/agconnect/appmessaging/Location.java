// Stand-in for HUAWEI in-app messaging API: where card and picture messages sit on the screen.
package com.huawei.agconnect.appmessaging;

public enum Location {
    BOTTOM, CENTER
}
