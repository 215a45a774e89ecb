/*
 * Delivers one id string; GameUSDK.startOaid's implementation only logs it.
 */
package com.galrotor.component.deviceinfo;

/**
 * 获取 ID 结果回调
 */
public interface OnOaidListener {

    void onSuccess(String id);
}
