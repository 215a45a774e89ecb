// Stand-in for HUAWEI app update SDK: told the outcome of an update check.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int status);

    void onUpdateStoreError(int status);
}
