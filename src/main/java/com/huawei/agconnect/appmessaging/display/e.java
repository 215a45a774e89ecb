package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to the current foreground activity.
 */
public class e {
    /**
     * A weak reference, so holding the foreground activity does not keep it alive. b() returns
     * null after c() or once the activity is collected.
     */
    private WeakReference<Activity> b;
    private static final e a = new e();

    private e() {
    }

    public static synchronized e a() {
        return a;
    }

    public synchronized void a(Activity activity) {
        b = new WeakReference<>(activity);
    }

    public synchronized Activity b() {
        return b != null ? b.get() : null;
    }

    public synchronized void c() {
        if(b != null){
            b.clear();
        }
    }
}
