/*
 * Runnable that carries one request into requestFromMsa, used by OaidHelper.refreshId to leave the
 * main thread before calling the SDK.
 */
package com.galrotor.component.deviceinfo.oaid;

/**
 * 用于异步线程请求 OAID 任务
 */
public class OaidFetchTask implements Runnable {

    public final OaidManager manager;
    public final int idType;
    public final IdCallback callback;

    public OaidFetchTask(OaidManager manager, int idType, IdCallback callback) {
        this.manager = manager;
        this.idType = idType;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.requestFromMsa(idType, callback);
    }
}
