/*
 * Keeps one process-wide slot for the current activity, reached through a single shared holder
 * whose methods all lock on it, so a set, get or clear from different threads never sees a
 * half-updated reference.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to the current foreground activity.
 */
public class ActivityHolder {
    /**
     * A weak reference, so holding the foreground activity does not keep it alive. getActivity()
     * returns null after clear() or once the activity is collected.
     */
    private WeakReference<Activity> activity;
    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private ActivityHolder() {
    }

    public static synchronized ActivityHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public synchronized Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    public synchronized void clear() {
        if(activity != null){
            // Only the referent is cleared and the wrapper stays, so getActivity() then finds a
            // non-null reference and returns null.
            activity.clear();
        }
    }
}
