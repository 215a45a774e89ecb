/*
 * Eagerly created singleton that reads the package version for reports. It asks DataReportManager
 * for the context on every call, so the value follows whatever context that manager currently
 * holds.
 */
package com.game.usdk.model;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.utils.LocalUtil;

/**
 * Facts about the installed app that reports carry.
 */
public class UserInformation {
    private static final UserInformation instance = new UserInformation();

    public static UserInformation getInstance() {
        return instance;
    }

    /** The app's versionCode as text, "" before the SDK has a context. */
    public String getData_package_version() {
        return LocalUtil.getPackageVersion(DataReportManager.getInstance().getContext());
    }
}
