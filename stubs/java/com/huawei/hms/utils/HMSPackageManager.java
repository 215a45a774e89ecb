// Stand-in for HUAWEI HMS Core utilities: reports the state of the HMS Core package from
// PackageManager.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HMSPackageManager {
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private final Context context;

    private HMSPackageManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call in this stub, whereas the HMS SDK's getInstance returns
     * one shared instance.
     */
    public static HMSPackageManager getInstance(Context context) {
        return new HMSPackageManager(context);
    }

    public PackageManagerHelper.PackageStates getHMSPackageStates() {
        try {
            return context.getPackageManager().getApplicationInfo(HMS_PACKAGE, 0).enabled
                    ? PackageManagerHelper.PackageStates.ENABLED : PackageManagerHelper.PackageStates.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return PackageManagerHelper.PackageStates.NOT_INSTALLED;
        }
    }
}
