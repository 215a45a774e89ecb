// Stand-in for HUAWEI Account Kit (sign-in): the signed-in account, the sign-in screen's Intent
// and the reading of its result.
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.io.Serializable;

public class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    private static final String EXTRA_ACCOUNT = "account";
    private static AuthAccount account;

    /**
     * Ignores params, unlike Account Kit, which builds the service from the requested sign-in
     * parameters.
     */
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context);
    }

    /** The sign-in screen: handing this Intent back as the result signs its account in. */
    public static Intent signInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_ACCOUNT, new AuthAccount(context));
    }

    /** No data: cancelled (2012); an int extra "statusCode": that failure. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        Serializable a = data == null ? null : data.getSerializableExtra(EXTRA_ACCOUNT);
        if (a instanceof AuthAccount) {
            account = (AuthAccount) a;
            return Task.forResult(account);
        }
        int code = data == null ? 2012 : data.getIntExtra("statusCode", 2012);
        return Task.forException(new ApiException(new Status(code, "sign-in failed", null)));
    }

    public static AuthAccount getSignedInAccount() {
        return account;
    }

    public static void setSignedInAccount(AuthAccount a) {
        account = a;
    }
}
