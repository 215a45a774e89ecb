// Stand-in for HUAWEI Push Kit ids: the push token, derived from the app id and scope, and the
// AAID, derived from the package name and the Android ID.
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) throw new ApiException(new Status(-1, "no app id", null));
        // Built locally from appId and scope, unlike Push Kit, which asks the push service; the
        // same pair always gives the same token.
        return UUID.nameUUIDFromBytes((appId + ":" + scope).getBytes()).toString();
    }

    public Task<AAIDResult> getAAID() {
        String device = context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Task.forResult(new AAIDResult(UUID.nameUUIDFromBytes(device.getBytes()).toString()));
    }
}
