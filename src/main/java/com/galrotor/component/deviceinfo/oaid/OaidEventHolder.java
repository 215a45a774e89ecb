/*
 * Enum singleton holding one shared event listener; every shown reader null-checks it before use.
 */
package com.galrotor.component.deviceinfo.oaid;

import com.galrotor.component.deviceinfo.OnOaidEventListener;

/**
 * @Desc OAID 事件监听
 */
public enum OaidEventHolder {
    INSTANCE;
    public OnOaidEventListener eventListener;
}
