/*
 * Initialises the MSA SDK by reflection in two steps: JLibrary.InitEntry with the context, then
 * the shared callInitSdk. The cert argument is ignored.
 */
package com.galrotor.component.deviceinfo.msa;

import android.content.Context;
import android.util.Log;

/**
 * Msa oaid wrapper for 1.0.13: the JLibrary entry first, then InitSdk, no certificate.
 */
public final class MsaSdkV1013Provider extends MsaOaidProviderBase {

    @Override
    public int initSdk(Context context, String cert, InitCallback callback) {
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary").getMethod("InitEntry", Context.class)
                    .invoke(null, context);
            return MsaSdkV1022Provider.callInitSdk(this, context);
        } catch (Throwable throwable) {
            Log.e("DeviceInfo", "MSA 1.0.13 init error.", throwable);
            // A missing JLibrary class, or any error from either step, returns 0; when InitEntry
            // fails, InitSdk is never reached.
            return 0;
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
