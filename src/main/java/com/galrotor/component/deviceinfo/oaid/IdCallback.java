/*
 * Single-method callback by which an OaidProvider returns an id, possibly the empty string.
 */
package com.galrotor.component.deviceinfo.oaid;

/**
 * ID 获取回调
 */
public interface IdCallback {

    void onIdLoaded(String id);
}
