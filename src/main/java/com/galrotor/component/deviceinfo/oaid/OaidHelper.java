/*
 * Front end for OAID, VAID and AAID lookups, keeping results in static fields shared by all
 * instances. requestId schedules a main-thread reply three seconds later and starts at most one
 * fetch per type through refreshId. refreshId asks the manager's MSA path, wrapped so that an
 * empty answer falls back to the fallback provider. It then stores the value in memory and
 * persists non-empty values in OaidCache preferences. The delayed handler message hands whatever
 * value is stored at that moment to the listener, reporting a timeout once if OAID is still null.
 */
package com.galrotor.component.deviceinfo.oaid;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galrotor.base.common.util.ThreadUtils;
import com.galrotor.component.deviceinfo.OnOaidEventListener;
import com.galrotor.component.deviceinfo.OnOaidListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * OAID 获取实现类
 */
public class OaidHelper {
    /**
     * 获取超时时间
     */
    private static final int TIMEOUT = 3000;
    /**
     * 获取 OAID 管理者
     */
    public static final OaidManager manager = new OaidManager();
    /**
     * 是否已通知过获取 OAID 超时
     */
    public static boolean timeoutNotified = false;
    /**
     * 是否已经发起过 OAID 请求
     */
    public static final AtomicBoolean oaidRequested = new AtomicBoolean(false);
    /**
     * 是否已经发起过 VAID 请求
     */
    public static final AtomicBoolean vaidRequested = new AtomicBoolean(false);
    /**
     * 是否已经发起过 AAID 请求
     */
    public static final AtomicBoolean aaidRequested = new AtomicBoolean(false);
    /**
     * Runs on the main looper: what is the ID type, obj is the OnOaidListener, and a null stored
     * value is delivered as an empty string.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // OAID
                    Log.i("DeviceInfo", "get oaid finish: " + oaid);
                    // Null means no fetch result has been stored yet. An empty string stored by
                    // refreshId counts as an answer, so it does not trigger the timeout event.
                    boolean showTimeout = oaid == null;
                    ((OnOaidListener) msg.obj).onSuccess(oaid != null ? oaid : "");
                    // timeoutNotified limits the timeout event to the first delivery that finds
                    // OAID null, across all listeners.
                    if (showTimeout && !timeoutNotified) {
                        setTimeoutNotified(true);
                        OnOaidEventListener oaidEventListener = OaidEventHolder.INSTANCE.eventListener;
                        if (oaidEventListener != null) {
                            oaidEventListener.onGetOaidTimeout();
                        }
                    }
                    break;
                case 2: // VAID
                    Log.i("DeviceInfo", "get vaid finish: " + vaid);
                    ((OnOaidListener) msg.obj).onSuccess(vaid != null ? vaid : "");
                    break;
                case 3: // AAID
                    Log.i("DeviceInfo", "get aaid finish: " + aaid);
                    ((OnOaidListener) msg.obj).onSuccess(aaid != null ? aaid : "");
                    break;
            }
        }
    };
    public static String oaid;
    public static String vaid;
    public static String aaid;

    /**
     * Returns the value it was given.
     */
    public static boolean setTimeoutNotified(boolean timeoutNotified) {
        OaidHelper.timeoutNotified = timeoutNotified;
        return timeoutNotified;
    }

    public final void requestId(int type, OnOaidListener listener) {
        switch (type) {
            case 1: // OAID
                // Every caller gets its own delayed reply, even a duplicate caller; the listener
                // is answered only after TIMEOUT, not as soon as the ID arrives.
                handler.sendMessageDelayed(Message.obtain(handler, type, listener), TIMEOUT);

                // Only the first request for this type starts a fetch; later ones just wait on
                // their delayed message and read whatever the first fetch stored. Nothing shown
                // resets the flag.
                if (!oaidRequested.compareAndSet(false, true)) {
                    return;
                }

                // A null currentId means any result, including an empty string, counts as changed
                // and is stored.
                refreshId(type, null);
                break;
            case 2: // VAID
                handler.sendMessageDelayed(Message.obtain(handler, type, listener), TIMEOUT);

                if (!vaidRequested.compareAndSet(false, true)) {
                    return;
                }

                refreshId(type, null);
                break;
            case 3: // AAID
                handler.sendMessageDelayed(Message.obtain(handler, type, listener), TIMEOUT);

                if (!aaidRequested.compareAndSet(false, true)) {
                    return;
                }

                refreshId(type, null);
                break;
            default:
                break;
        }
    }

    public final void refreshId(final int type, final String currentId) {
        final OaidManager oaidManager = manager;
        // OaidResultHandler receives the MSA answer first and, if it is empty, replaces it with
        // the fallback provider's answer before this callback runs.
        OaidResultHandler callback = new OaidResultHandler(manager, type, new IdCallback() {
            @Override
            public void onIdLoaded(String id) {
                // Nothing is written when the ID equals currentId. For example, with currentId
                // null and a final answer of "", the field becomes "", so the delayed reply sees a
                // non-null value and raises no timeout.
                if (!TextUtils.equals(currentId, id)) {
                    switch (type) {
                        case 1: // OAID
                            Log.i("DeviceInfo", "refresh oaid success:" + id);
                            oaid = id;
                            break;
                        case 2: // VAID
                            Log.i("DeviceInfo", "refresh vaid success:" + id);
                            vaid = id;
                            break;
                        case 3: // AAID
                            Log.i("DeviceInfo", "refresh aaid success:" + id);
                            aaid = id;
                            break;
                        default:
                            break;
                    }

                    // Empty IDs update memory but are not persisted, so an empty answer never
                    // overwrites a stored preference.
                    if (!TextUtils.isEmpty(id)) {
                        SharedPreferences.Editor editor = OaidCache.preferences.edit();
                        switch (type) {
                            case 1: // OAID
                                editor.putString("oaid", id);
                                break;
                            case 2: // VAID
                                editor.putString("vaid", id);
                                break;
                            case 3: // AAID
                                editor.putString("aaid", id);
                                break;
                            default:
                                break;
                        }
                        editor.apply();
                    }
                }
            }
        });
        // MSA and fallback calls are kept off the main thread: a request made from the main thread
        // runs on a new thread, and any other request runs on the caller's thread.
        if (ThreadUtils.isMainThread()) {
            new Thread(new OaidFetchTask(oaidManager, type, callback)).start();
        } else {
            oaidManager.requestFromMsa(type, callback);
        }
    }

    /**
     * On the main thread the in-memory value is passed as is, possibly null. From other threads
     * the request is posted with no delay to the main-looper handler, which delivers null as an
     * empty string and, for OAID, may raise the one-time timeout event.
     */
    public final void getCachedId(int type, OnOaidListener listener) {
        if (ThreadUtils.isMainThread()) {
            switch (type) {
                case 1: // OAID
                    Log.i("DeviceInfo", "get oaid in memory: " + oaid);
                    listener.onSuccess(oaid);
                    break;
                case 2: // VAID
                    Log.i("DeviceInfo", "get vaid in memory: " + vaid);
                    listener.onSuccess(vaid);
                    break;
                case 3: // AAID
                    Log.i("DeviceInfo", "get aaid in memory: " + aaid);
                    listener.onSuccess(aaid);
                    break;
                default:
                    break;
            }
        } else {
            handler.sendMessage(Message.obtain(handler, type, listener));
        }
    }
}
