// Stand-in for HUAWEI HMS Core utilities: the states a package can be in.
package com.huawei.hms.utils;

public class PackageManagerHelper {
    public enum PackageStates { ENABLED, DISABLED, NOT_INSTALLED }
}
