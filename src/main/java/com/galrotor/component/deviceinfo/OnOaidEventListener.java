/*
 * Progress events of OAID retrieval; GameUSDK installs an implementation in OaidEventHolder that
 * only logs each one.
 */
package com.galrotor.component.deviceinfo;

/**
 * OAID 获取过程事件
 */
public interface OnOaidEventListener {

    void onGetOaidTimeout();

    void onMsaOaidInitSuccess(int code, String msg);

    void onMsaOaidInitFailed(int code, String msg);

    void onMsaGetOaidSuccess(String oaid, boolean supported, boolean limited);

    void onMsaGetOaidFailed(boolean supported, boolean limited, String msg);
}
