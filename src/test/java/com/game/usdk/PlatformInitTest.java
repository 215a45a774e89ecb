/*
 * Robolectric tests of GameUSDK init failures. Each case makes the next game-service init fail
 * with a code, clicks the button the failure should offer and waits for success. A second test
 * covers init with no switch-account listener and init with null params.
 */
package com.game.usdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.game.usdk.model.GameUParams;
import com.huawei.hms.jos.JosAppsClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J1 rules: game-service init failures show their dialog, post event 6012, and its button re-inits; missing listener or params. */
public class PlatformInitTest extends PlatformTestBase {
    @Test
    public void initFailureDialogsRetryToSuccess() throws Exception {
        // code, state of HMS Core (null = not installed), expected button
        Object[][] cases = {{7401, null, "去同意"}, {907135003, null, "去安装"}, {907135003, true, "去升级"},
                {907135003, false, "重试"}, {-10, null, "去升级"}, {5, null, "重试"}};
        for (Object[] c : cases) {
            // A package installed by one case stays installed for the cases after it; a null state
            // only skips the install.
            if (c[1] != null) {
                PackageInfo pi = new PackageInfo();
                pi.packageName = "com.huawei.hwid";
                pi.applicationInfo = new ApplicationInfo();
                pi.applicationInfo.packageName = pi.packageName;
                pi.applicationInfo.enabled = (Boolean) c[1];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
            }
            log.clear();
            int events = count("sdk-event", "report");
            JosAppsClient.failNextInit((Integer) c[0]);
            init();
            idle();
            // Nothing is logged before the click, so the failure is shown but not reported to the
            // listener.
            assertTrue(log.isEmpty());
            click((String) c[2]);
            awaitLog("initSuccess");
            // Each case must add two event reports, counted from the value read before init.
            await(() -> count("sdk-event", "report") == events + 2);
        }
    }

    @Test
    public void noSwitchAccountListenerFailsAndNoParamsCallsNothing() throws Exception {
        act = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GameUSDK.getInstance().setSwitchAccountListener(null);
        GameUSDK.getInstance().init(act, new GameUParams(act), this);
        idle();
        // Without a switch-account listener, init fails with code -1.
        assertEquals(Arrays.asList("initFail -1"), log);

        log.clear();
        GameUSDK.getInstance().setSwitchAccountListener(this);
        int active = count("sdk-active", "report");
        // With null params, init still sends the active report, but no callback reaches the
        // listener.
        GameUSDK.getInstance().init(act, null, this);
        await(() -> count("sdk-active", "report") > active);
        idle();
        assertTrue(log.isEmpty());
    }
}
