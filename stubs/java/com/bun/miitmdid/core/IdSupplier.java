// Stand-in for the MSA device-id SDK (newest generation): the id supplier, with ids made for this
// device (ANDROID_ID) and app (package name); "" when unsupported or limited.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class IdSupplier {

    private final Context context;

    IdSupplier(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return MdidSdkHelper.supported;
    }

    public boolean isLimited() {
        return MdidSdkHelper.limited;
    }

    /** Same for every app on the device. */
    public String getOAID() {
        return id("oaid");
    }

    /** Same for the apps of one developer (package without its last part). */
    public String getVAID() {
        String pkg = context.getPackageName();
        return id("vaid:" + pkg.substring(0, Math.max(pkg.lastIndexOf('.'), 0)));
    }

    /** One per app. */
    public String getAAID() {
        return id("aaid:" + context.getPackageName());
    }

    private String id(String scope) {
        if (!isSupported() || isLimited()) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Ids are name-based UUIDs of scope and ANDROID_ID; the real SDK gets them from the
        // phone's system id service instead.
        return UUID.nameUUIDFromBytes((scope + "|" + androidId).getBytes()).toString();
    }
}
