/*
 * Serves ids straight from the shared preferences cache, with no SDK call. Each getter invokes the
 * callback synchronously on the caller's thread, before returning. OaidCache.preferences must
 * already be assigned, which GameUSDK.startOaid does before its first id request.
 */
package com.galrotor.component.deviceinfo.fallback;

import android.content.Context;

import com.galrotor.component.deviceinfo.oaid.IdCallback;
import com.galrotor.component.deviceinfo.oaid.OaidCache;
import com.galrotor.component.deviceinfo.oaid.OaidProvider;

/**
 * 兜底实现: answers the id last kept in OaidCache for that type, "" when none.
 */
public class FallbackOaidProvider implements OaidProvider {

    @Override
    public void init(Context context, String cert) {
        // Nothing to set up: it only reads OaidCache.
    }

    @Override
    public void getOaid(IdCallback callback) {
        // The vaid and aaid getters below follow the same pattern; only the key string differs.
        callback.onIdLoaded(OaidCache.preferences.getString("oaid", ""));
    }

    @Override
    public void getVaid(IdCallback callback) {
        callback.onIdLoaded(OaidCache.preferences.getString("vaid", ""));
    }

    @Override
    public void getAaid(IdCallback callback) {
        callback.onIdLoaded(OaidCache.preferences.getString("aaid", ""));
    }
}
