// Stand-in for HUAWEI IAP (in-app purchases): opens the IAP screen asked for.
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.content.Intent;

public class StartIapActivityResult {
    private final Intent screen;

    public StartIapActivityResult(Intent screen) {
        this.screen = screen;
    }

    public void startActivity(Activity activity) {
        activity.startActivity(screen);
    }
}
