// Stand-in for HUAWEI Account Kit (sign-in): silent sign-in with this device's account unless a
// test picks an error; the sign-in screen's Intent.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
    private static Exception nextError;
    private final Context context;

    public AccountAuthService(Context context) {
        this.context = context;
    }

    /** Test setter: the next silentSignIn fails with e. */
    public static void failNextSilentSignIn(Exception e) {
        nextError = e;
    }

    public Task<AuthAccount> silentSignIn() {
        Exception e = nextError;
        nextError = null;
        if (e != null) return Task.forException(e);
        // Succeeds with no earlier sign-in, unlike Account Kit, where silent sign-in fails until
        // the user has authorized the app.
        AuthAccount a = new AuthAccount(context);
        AccountAuthManager.setSignedInAccount(a);
        return Task.forResult(a);
    }

    public Intent getSignInIntent() {
        return AccountAuthManager.signInIntent(context);
    }
}
