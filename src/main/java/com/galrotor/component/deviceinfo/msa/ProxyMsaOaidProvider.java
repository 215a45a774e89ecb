/*
 * Adapter for the oldest MSA SDK layout. initSdk calls the library's entry point, then registers a
 * dynamic-proxy listener whose OnSupport call stores the ID supplier as msaHelper for the base
 * getters.
 */
package com.galrotor.component.deviceinfo.msa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Msa oaid wrapper for [1.0.10, 1.0.11]
 */
public final class ProxyMsaOaidProvider extends MsaOaidProviderBase {

    @Override
    public int initSdk(Context context, String cert, final InitCallback callback) {
        // 0 is returned on any failure or null result, and the base maps it to its init-exception
        // message.
        int result = 0;
        try {
            // init JLibrary
            Class<?> jlibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method entry = jlibrary.getMethod("InitEntry", Context.class);
            entry.invoke(null, context);
            // init
            Class<?> sdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> listener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Method initSdk = sdkHelper.getMethod("InitSdk", Context.class, boolean.class, listener);
            InvocationHandler handler = new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Only OnSupport is handled: its second argument is the supplier wrapped into
                    // msaHelper. Every call, including calls to other methods, returns null.
                    if (TextUtils.equals(method.getName(), "OnSupport")) {
                        MsaServiceHolder helper = new MsaServiceHolder(args[1]);
                        msaHelper = helper;
                    }
                    return null;
                }
            };
            Object proxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{listener}, handler);
            // Passes true as the boolean argument. The returned Integer becomes the code the base
            // classifies, and msaHelper may be set later, when OnSupport fires.
            Object initResult = initSdk.invoke(null, context, true, proxy);
            if (initResult != null) {
                result = (int) initResult;
            }
        } catch (Throwable throwable) {
            Log.e("DeviceInfo", "MSA 1.10.10 init error.", throwable);
        }
        return result;
    }

    @Override
    public boolean isSupported() {
        // Always false, so the base skips its empty-certificate check and always calls initSdk.
        return false;
    }
}
