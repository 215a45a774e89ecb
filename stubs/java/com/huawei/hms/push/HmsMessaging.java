// Stand-in for HUAWEI Push Kit: push switches.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static boolean autoInit;

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInit = enabled;
    }

    /**
     * Completes at once and does nothing, unlike Push Kit, which asks HMS Core to turn push on.
     */
    public Task<Void> turnOnPush() {
        return Task.forResult(null);
    }
}
