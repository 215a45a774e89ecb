// Stand-in for HUAWEI Game Service (JOS): init succeeds unless a test picks a code; keeps the
// anti-addiction callback, which a test can fire.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private static Integer nextError;
    private static AntiAddictionCallback callback;

    /** Test setter: the next init fails with an ApiException of this code. */
    public static void failNextInit(int code) {
        nextError = code;
    }

    /** Test setter: anti-addiction asks the game to exit (the kept callback's onExit). */
    public static void antiAddictionExit() {
        callback.onExit();
    }

    public Task<Void> init(AppParams params) {
        callback = params.getAntiAddictionCallback();
        Integer code = nextError;
        nextError = null;
        // The SDK's init contacts the game service; here it fails only when failNextInit set a
        // code.
        if (code != null) return Task.forException(new ApiException(new Status(code, "game service init failed", null)));
        return Task.forResult(null);
    }
}
