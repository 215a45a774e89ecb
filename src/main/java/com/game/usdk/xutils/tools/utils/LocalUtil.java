/*
 * Reads this app's own PackageInfo and returns its versionCode or versionName as text.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class LocalUtil {

    /**
     * The app's versionCode as text, "" when it cannot be read.
     */
    public static String getPackageVersion(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getPackageVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo info(Context context) {
        try {
            // Flags 0 requests basic package info only. Any exception, a null context included,
            // becomes null, which the callers turn into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
