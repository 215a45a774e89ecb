/*
 * Receives the result of an app-update check: when the returned intent carries upgrade info, it
 * shows the update client's standard dialog on the stored activity; otherwise, and in the other
 * three callbacks, it only logs a failure line. The activity is held weakly, so the dialog is
 * shown only while that activity can still be reached.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 应用市场版本更新回调
 */
public class UpdateCallBack implements CheckUpdateCallBack {
    /**
     * Held weakly so a pending update check does not keep a finished activity from being
     * collected.
     */
    private final WeakReference<Activity> weakActivity;

    UpdateCallBack(Activity activity) {
        this.weakActivity = new WeakReference<>(activity);
    }

    private static void writeLog(String info) {
        LoggerU.i("[HWHMS] log: " + info);
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // A null intent is ignored without any log.
        if (null != intent) {
            Activity activity = null;
            if (weakActivity != null && weakActivity.get() != null) {
                activity = weakActivity.get();
            }
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            // A missing extra also fails this instanceof check and falls through to the failure
            // log, where -1 is logged for an absent status or failcause.
            if (info instanceof ApkUpgradeInfo) {
                writeLog("check update success");
                // 展示新版本信息，这里使用公共提供的Dialog来展示
                if (activity != null) {
                    // Skipped without a log when the activity has already been collected.
                    JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo)info, true);
                }
            } else {
                int status = intent.getIntExtra("status", -1);
                int errorCode = intent.getIntExtra("failcause", -1);
                String errorReason = intent.getStringExtra("failreason");
                writeLog("check update failed" + ":" + "status=" + status + ", errorCode=" + errorCode + ", msg=" + errorReason);
            }
        }
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        // None of the market or store callbacks reads its intent or status; each only writes fixed
        // log lines.
        writeLog("info not instanceof ApkUpgradeInfo");
        writeLog("check update failed");
    }

    @Override
    public void onMarketStoreError(int status) {
        writeLog("check update failed");
    }

    @Override
    public void onUpdateStoreError(int status) {
        writeLog("check update failed");
    }
}
