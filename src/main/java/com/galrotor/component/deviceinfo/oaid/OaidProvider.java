package com.galrotor.component.deviceinfo.oaid;

import android.content.Context;

/**
 * OAID 提供者接口
 */
public interface OaidProvider {

    /**
     * 初始化
     *
     * @param context 上下文对象
     * @param cert    证书内容
     */
    void init(Context context, String cert);

    /**
     * 获取 OAID
     *
     * @param callback 回调
     */
    void getOaid(IdCallback callback);

    /**
     * 获取 VAID
     *
     * @param callback 回调
     */
    void getVaid(IdCallback callback);

    /**
     * 获取 AAID
     *
     * @param callback 回调
     */
    void getAaid(IdCallback callback);
}
