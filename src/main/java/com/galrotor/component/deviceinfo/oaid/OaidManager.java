/*
 * Holds the two ID sources and routes requests to them. requestFromMsa uses the MSA adapter when
 * SDK detection succeeded, and dispatchRequest uses the fallback provider, which OaidResultHandler
 * calls when the MSA answer is empty.
 */
package com.galrotor.component.deviceinfo.oaid;

import android.util.Log;

import com.galrotor.component.deviceinfo.msa.MsaOaidProvider;
import com.galrotor.component.deviceinfo.fallback.FallbackOaidProvider;

public class OaidManager {

    /**
     * 工信部 OAID SDK
     */
    public final OaidProvider msaProvider;
    /**
     * 用于兜底
     */
    public final OaidProvider fallbackProvider;

    /**
     * The MSA provider exists only if initProvider found an SDK; its init is not called here.
     */
    public OaidManager() {
        fallbackProvider = new FallbackOaidProvider();

        OaidProvider provider = null;
        if (MsaOaidProvider.initProvider()) {
            provider = new MsaOaidProvider();
        }
        // When this is null, every requestFromMsa call answers with an empty string.
        msaProvider = provider;
    }

    public static void dispatchRequest(OaidManager manager, final int idType, IdCallback callback) {
        // 兜底实现
        final OaidProvider provider = manager.fallbackProvider;
        // Results pass through LoggingOaidCallback before reaching the caller.
        IdCallback fallbackCallback = new LoggingOaidCallback(manager, idType, callback);
        switch (idType) {
            case 2: // VAID
                provider.getVaid(fallbackCallback);
                break;
            case 3: // AAID
                provider.getAaid(fallbackCallback);
                break;
            case 1: // OAID
                provider.getOaid(fallbackCallback);
                break;
            // Types other than 1 to 3 get no callback at all, here and in requestFromMsa.
            default:
                break;
        }
    }

    /**
     * 从 MSA SDK 请求 OAID
     * @param callback 回调
     */
    public final void requestFromMsa(int idType, IdCallback callback) {
        // 工信部 OAID SDK
        if (msaProvider != null) {
            switch (idType) {
                case 2: // VAID
                    msaProvider.getVaid(callback);
                    break;
                case 3: // AAID
                    msaProvider.getAaid(callback);
                    break;
                case 1: // OAID
                    msaProvider.getOaid(callback);
                    break;
                default:
                    break;
            }
        } else {
            // 未找到 SDK
            Log.i("DeviceInfo", "msaOaid is null");
            // The empty answer makes OaidResultHandler switch to the fallback provider.
            callback.onIdLoaded("");
        }
    }
}
