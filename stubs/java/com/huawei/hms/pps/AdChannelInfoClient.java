// Stand-in for HUAWEI ad channel info: the app's installer and first install time from
// PackageManager.
package com.huawei.hms.pps;

import android.content.Context;
import android.content.pm.PackageManager;

public class AdChannelInfoClient {
    public static Info getAdChannelInfo(Context context, boolean refresh) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String installer = pm.getInstallerPackageName(context.getPackageName());
        return new Info(installer == null ? "" : installer,
                pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime);
    }

    public static class Info {
        private final String channelInfo;
        private final long installTimestamp;

        Info(String channelInfo, long installTimestamp) {
            this.channelInfo = channelInfo;
            this.installTimestamp = installTimestamp;
        }

        public String getChannelInfo() {
            return channelInfo;
        }

        public long getInstallTimestamp() {
            return installTimestamp;
        }

        @Override
        public String toString() {
            return "Info{channelInfo=" + channelInfo + ", installTimestamp=" + installTimestamp + "}";
        }
    }
}
