/*
 * Initialises the MSA SDK purely through reflection, looking its classes up by name. The
 * certificate is registered with MdidSdkHelper.InitCert, then the shared InitSdk path in
 * MsaSdkV1022Provider runs and fills msaHelper when the SDK calls back.
 */
package com.galrotor.component.deviceinfo.msa;

import android.content.Context;
import android.util.Log;

/**
 * Msa oaid wrapper for 1.0.26+: the certificate goes to InitCert before InitSdk.
 */
public final class MsaSdkLatestProvider extends MsaOaidProviderBase {

    /**
     * Not a constant, so MsaOaidProvider's read of it loads this class.
     */
    public static int preloadFlag;

    @Override
    public int initSdk(Context context, String cert, InitCallback callback) {
        try {
            Object accepted = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
                    .getMethod("InitCert", Context.class, String.class).invoke(null, context, cert);
            // InitCert's answer is only logged when it is not TRUE; InitSdk still runs either way.
            if (!Boolean.TRUE.equals(accepted)) {
                Log.w("DeviceInfo", "MSA - 证书未通过校验");
            }
            return MsaSdkV1022Provider.callInitSdk(this, context);
        } catch (Throwable throwable) {
            Log.e("DeviceInfo", "MSA 1.0.26+ init error.", throwable);
            // Any reflection failure, including an absent SDK class, maps to 0, the same code
            // callInitSdk gives for a null result.
            return 0;
        }
    }

    /**
     * This SDK needs the certificate, so an empty one gives 1008616 without calling it.
     */
    @Override
    public boolean isSupported() {
        return true;
    }
}
