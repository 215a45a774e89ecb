// Stand-in for HUAWEI Game Service: the floating buoy; whether it shows is kept for tests.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private static boolean shown;

    /** For tests: whether the buoy is showing. */
    public static boolean isShown() {
        return shown;
    }

    public void showFloatWindow() {
        // Only sets a flag; the SDK draws a window.
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }
}
