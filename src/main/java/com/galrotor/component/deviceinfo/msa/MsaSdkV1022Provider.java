/*
 * Holds the InitSdk call that all three MSA wrappers share. It builds a dynamic proxy for the
 * SDK's listener interface, passes it to MdidSdkHelper.InitSdk and returns the SDK's int code.
 * Whenever the SDK calls OnSupport on that proxy, a MsaServiceHolder wrapping the supplier is
 * stored in the calling provider's msaHelper field.
 */
package com.galrotor.component.deviceinfo.msa;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Msa oaid wrapper for [1.0.22, 1.0.25]: InitSdk without certificate or JLibrary entry.
 */
public final class MsaSdkV1022Provider extends MsaOaidProviderBase {

    @Override
    public int initSdk(Context context, String cert, InitCallback callback) {
        try {
            return callInitSdk(this, context);
        } catch (Throwable throwable) {
            // Failures from the class lookup or from InitSdk itself are logged and reported as 0.
            Log.e("DeviceInfo", "MSA 1.0.22 init error.", throwable);
            return 0;
        }
    }

    /**
     * Calls MdidSdkHelper.InitSdk with a proxied IIdentifierListener. The id supplier, the second
     * OnSupport argument, becomes provider.msaHelper. A null result gives 0, a failure.
     */
    static int callInitSdk(final MsaOaidProviderBase provider, Context context) throws Exception {
        Class<?> listener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        Method initSdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
                .getMethod("InitSdk", Context.class, boolean.class, listener);
        // The loader of the SDK's listener interface is used, so the proxy can implement that
        // interface.
        Object proxy = Proxy.newProxyInstance(listener.getClassLoader(), new Class[]{listener},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only OnSupport is acted on, and its supplier is read from args[1]. Every
                        // other call on the proxy returns null.
                        if ("OnSupport".equals(method.getName())) {
                            provider.msaHelper = new MsaServiceHolder(args[1]);
                        }
                        return null;
                    }
                });
        Object result = initSdk.invoke(null, context, true, proxy);
        // The Integer from invoke is unboxed. A null result becomes 0.
        return result != null ? (int) result : 0;
    }

    /**
     * This SDK takes no certificate, so an empty cert never short-circuits init.
     */
    @Override
    public boolean isSupported() {
        return false;
    }
}
