// Stand-in for HUAWEI AGConnect core: the default instance, holding the app context and one service object per class.
package com.huawei.agconnect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Context context;

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    // The host SDK's start: the context the datastore works in.
    public static void initialize(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getIdentifier() {
        return "DEFAULT_INSTANCE";
    }

    public synchronized <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            try {
                service = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + cls.getName(), e);
            }
            services.put(cls, service);
        }
        return cls.cast(service);
    }
}
