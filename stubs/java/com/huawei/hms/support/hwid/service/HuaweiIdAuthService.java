// Stand-in for HUAWEI ID sign-in: sign-out forgets the signed-in account; the sign-in screen's
// Intent.
package com.huawei.hms.support.hwid.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;

public class HuaweiIdAuthService {
    private final Context context;

    public HuaweiIdAuthService(Context context) {
        this.context = context;
    }

    public Task<Void> signOut() {
        // Only clears the shared static account, where HUAWEI ID signs out through HMS Core.
        AccountAuthManager.setSignedInAccount(null);
        return Task.forResult(null);
    }

    public Intent getSignInIntent() {
        return AccountAuthManager.signInIntent(context);
    }
}
