// Stand-in for HUAWEI IAP (in-app purchases): reads the payment agreement screen's answer
// (0 accepted; no data: -1).
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", 0);
    }
}
