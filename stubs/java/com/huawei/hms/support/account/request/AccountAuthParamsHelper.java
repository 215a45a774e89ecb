// Stand-in for HUAWEI Account Kit (sign-in): builder of sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    /**
     * Records nothing, unlike Account Kit's ID request.
     */
    public AccountAuthParamsHelper setId() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
