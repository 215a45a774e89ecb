// Stand-in for HUAWEI Account Kit (sign-in): this device's account, made from the package name and
// the Android ID; each sign-in gets a fresh access token.
package com.huawei.hms.support.account.result;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.Serializable;
import java.util.UUID;

public class AuthAccount implements Serializable {
    private final String openId;
    private final String displayName;
    private final String accessToken;

    public AuthAccount(Context c) {
        String device = c.getPackageName() + ":" + Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        openId = UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "");
        displayName = "华为用户" + openId.substring(0, 6);
        // Made on the device, unlike Account Kit, whose access token comes from the HUAWEI ID
        // server.
        accessToken = UUID.nameUUIDFromBytes((openId + SystemClock.elapsedRealtime()).getBytes()).toString();
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
