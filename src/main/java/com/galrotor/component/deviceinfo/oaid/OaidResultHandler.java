/*
 * Callback placed between the MSA request and the final consumer. It logs the MSA answer and
 * passes a non-empty ID straight on. Otherwise it asks OaidManager.dispatchRequest for the
 * fallback provider's answer, which reaches the same wrapped callback.
 */
package com.galrotor.component.deviceinfo.oaid;

import android.text.TextUtils;
import android.util.Log;

import com.galrotor.base.common.util.ThreadUtils;

/**
 * 处理 MSA 返回结果，为空时改用兜底实现获取
 */
public class OaidResultHandler implements IdCallback {

    public final OaidManager manager;
    public final int idType;
    public final IdCallback callback;

    public OaidResultHandler(OaidManager manager, int idType, IdCallback callback) {
        this.manager = manager;
        this.idType = idType;
        this.callback = callback;
    }

    @Override
    public void onIdLoaded(final String id) {
        switch (idType) {
            case 1: // OAID
                Log.i("DeviceInfo", "msaOaid oaid:" + id);
                break;
            case 2: // VAID
                Log.i("DeviceInfo", "msaOaid vaid:" + id);
                break;
            case 3: // AAID
                Log.i("DeviceInfo", "msaOaid aaid:" + id);
                break;
            default:
                break;
        }
        // Null and empty both count as missing, so the wrapped callback receives either the MSA
        // value or the fallback's answer, not both.
        if (!TextUtils.isEmpty(id)) {
            callback.onIdLoaded(id);
        } else {
            // The fallback runs on a new thread when this callback is invoked on the main thread;
            // off the main thread it runs inline.
            if (ThreadUtils.isMainThread()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OaidManager.dispatchRequest(manager, idType, callback);
                    }
                }).start();
            } else {
                OaidManager.dispatchRequest(manager, idType, callback);
            }
        }
    }
}
