/*
 * Decorator for fallback results: it logs the ID by type and forwards it to the wrapped callback;
 * the manager argument is not stored.
 */
package com.galrotor.component.deviceinfo.oaid;

import android.util.Log;

public class LoggingOaidCallback implements IdCallback {

    public final int idType;
    public final IdCallback callback;

    public LoggingOaidCallback(OaidManager manager, int idType, IdCallback callback) {
        this.idType = idType;
        this.callback = callback;
    }

    @Override
    public void onIdLoaded(String id) {
        switch (idType) {
            case 1: // OAID
                Log.i("DeviceInfo", "defaultOaid oaid:" + id);
                break;
            case 2: // VAID
                Log.i("DeviceInfo", "defaultOaid vaid:" + id);
                break;
            case 3: // AAID
                Log.i("DeviceInfo", "defaultOaid aaid:" + id);
                break;
            default:
                break;
        }
        // Forwarded for every idType, including unknown ones that skip the log.
        callback.onIdLoaded(id);
    }
}
