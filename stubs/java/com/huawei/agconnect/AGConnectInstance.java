// Stand-in for HUAWEI AGConnect core: the default instance, holding the app context and one service object per class.
package com.huawei.agconnect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AGConnectInstance {
    private static final AGConnectInstance a = new AGConnectInstance();
    private final Map<Class<?>, Object> b = new HashMap<>();
    private Context c;

    public static AGConnectInstance getInstance() {
        return a;
    }

    // The host SDK's start: the context the datastore works in.
    public static void initialize(Context context) {
        a.c = context.getApplicationContext();
    }

    public Context getContext() {
        return c;
    }

    public String getIdentifier() {
        return "DEFAULT_INSTANCE";
    }

    public synchronized <T> T getService(Class<T> cls) {
        Object service = b.get(cls);
        if (service == null) {
            try {
                service = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + cls.getName(), e);
            }
            b.put(cls, service);
        }
        return cls.cast(service);
    }
}
