// Stand-in for HUAWEI IAP (in-app purchases): gives the IAP client.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
