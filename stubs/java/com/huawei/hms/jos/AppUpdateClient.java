// Stand-in for HUAWEI app update (JOS): the check answers "no update" unless a test supplies an
// ApkUpgradeInfo; the update dialog is a plain AlertDialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The "status" extra when no newer version exists. */
    public static final int STATUS_NO_UPDATE = 3;
    private static ApkUpgradeInfo nextInfo;

    /** Test setter: the next check finds this newer version. */
    public static void setNextUpgradeInfo(ApkUpgradeInfo info) {
        nextInfo = info;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent();
        if (nextInfo != null) {
            intent.putExtra("updatesdk_update_info", nextInfo);
        } else {
            intent.putExtra("status", STATUS_NO_UPDATE).putExtra("failreason", "no update for " + context.getPackageName());
        }
        nextInfo = null;
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(intent));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        // The SDK shows its own dialog that downloads and installs the update; here both buttons
        // have no action.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle("发现新版本")
                .setMessage("新版本：" + info.getVersion()).setPositiveButton("立即更新", null).setCancelable(!force);
        if (!force) b.setNegativeButton("以后再说", null);
        b.show();
    }
}
