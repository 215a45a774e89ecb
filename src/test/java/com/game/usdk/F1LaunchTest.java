package com.game.usdk;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.galrotor.sgdbz.huawei.MainActivity;
import com.game.usdk.platform.HwAuthDialog;
import com.huawei.hms.jos.games.buoy.BuoyClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1, J2 as a new user: the launcher inits, shows the buoy and the auth dialog; the second launch logs in silently. */
public class F1LaunchTest extends F1Base {
    @Test
    public void launchInitsThenLogsInAndSecondLaunchIsSilent() throws Exception {
        int active = count("sdk-active", "report"), verify = count("sdk-login", "verify");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> dialog() instanceof HwAuthDialog && dialog().isShowing());
        assertTrue(BuoyClient.isShown());
        assertEquals(active + 1, count("sdk-active", "report"));
        click("华为帐号登录");
        SharedPreferences sp = c.get().getSharedPreferences("sq_huawei", 0);
        await(() -> sp.getString("token", null) != null);
        assertEquals(verify + 1, count("sdk-login", "verify"));
        c.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> count("sdk-login", "verify") == verify + 2);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HwAuthDialog).count());
    }
}
