/*
 * Robolectric tests that start MainActivity as the launcher and check what the SDK does around it:
 * init, the auth dialog, login, player events, lifecycle forwarding and exit. Progress is read
 * from report counters, log lines, preferences and the events recorded by the game-service client
 * classes. The PlatformTestBase helpers are used to wait, idle and click.
 */
package com.game.usdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotor.sgdbz.huawei.MainActivity;
import com.game.usdk.platform.HwAuthDialog;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** J1, J2, J9 from the launcher Activity, with the app's own id from its settings. */
public class AppLaunchTest extends PlatformTestBase {
    @Test
    public void launchInitsThenLogsInAndSecondLaunchIsSilent() throws Exception {
        // The counters are read before launch, so later checks compare against these starting
        // values.
        int active = count("sdk-active", "report"), verify = count("sdk-login", "verify");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> dialog() instanceof HwAuthDialog && dialog().isShowing());
        assertTrue(BuoyClient.isShown());
        System.out.println("First screen: " + c.get().getClass().getSimpleName() + " (game view), buoy shown, dialog "
                + texts(dialog().getWindow().getDecorView()));
        assertEquals(active + 1, count("sdk-active", "report"));
        assertEquals("268", GameUSDK.getInstance().getAppId());
        // Registers an activity for VIEW links with the higame scheme, so performFeature(1, null)
        // has something to start; the started intent's data must contain the forum path.
        ComponentName box = new ComponentName("com.huawei.gamebox", "com.huawei.gamebox.Main");
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("higame");
        shadowOf(c.get().getPackageManager()).addActivityIfNotPresent(box);
        shadowOf(c.get().getPackageManager()).addIntentFilterForActivity(box, link);
        GameUSDK.getInstance().performFeature(1, null);
        assertTrue(shadowOf(c.get()).getNextStartedActivity().getDataString().contains("forum|forum_detail|1023677"));
        // The button is clicked only after the token request has been logged.
        await(() -> ShadowLog.getLogsForTag("GameUSDK").stream().anyMatch(l -> l.msg.contains("get token:")));
        click("华为帐号登录");
        SharedPreferences sp = c.get().getSharedPreferences("sq_huawei", 0);
        // A token in the "sq_huawei" preferences marks a finished login, and the verify count must
        // rise by exactly one.
        await(() -> sp.getString("token", null) != null);
        assertEquals(verify + 1, count("sdk-login", "verify"));
        c.pause().stop().destroy();

        // On the second launch, login must be verified again without a click. Across both launches
        // only one HwAuthDialog may ever be shown.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> count("sdk-login", "verify") == verify + 2);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HwAuthDialog).count());
    }

    @Test
    public void launcherForwardsResultsLifecycleAndBack() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        await(() -> dialog() instanceof HwAuthDialog);
        // The failed silent sign-in leads to a screen started for result. Feeding it RESULT_OK
        // with its own intent must lead to recorded player events.
        AccountAuthService.failNextSilentSignIn(new ApiException(new Status(2001, "x", null)));
        click("华为帐号登录");
        idle();
        ShadowActivity.IntentForResult screen = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        List<String> events = PlayersClient.events();
        await(() -> !events.isEmpty());

        // Pausing must hide the buoy, and resuming must show it again.
        c.pause();
        assertFalse(BuoyClient.isShown());
        c.resume();
        assertTrue(BuoyClient.isShown());
        c.pause().stop();
        idle();
        // Stopping must leave a GAMEEND event as the last recorded player event.
        assertTrue(events.get(events.size() - 1).startsWith("GAMEEND "));
        PlayersClient.failNextEvent(5); // the restart's GAMEBEGIN fails: a retry is due in 10 s
        c.restart();
        idle();
        c.newIntent(new Intent());
        a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Each of the three forwarded callbacks must leave exactly one matching log line.
        assertEquals(3, ShadowLog.getLogsForTag("GameUSDK").stream()
                .filter(l -> l.msg.matches(".*log: on(NewIntent|ConfigurationChanged|RequestPermissionResult)")).count());

        // After the back press, clicking the button must finish the activity and send one exit
        // report.
        a.onBackPressed();
        int exits = count("sdk-exit", "report");
        click("退出游戏");
        assertTrue(a.isFinishing());
        await(() -> count("sdk-exit", "report") == exits + 1);
        c.pause().stop().destroy();
        events.removeIf(e -> e.startsWith("GAMEEND "));
        int n = events.size();
        // 11 s passes the 10 s retry set up by the failed GAMEBEGIN, and the event count must not
        // change after destroy.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(n, events.size());
    }

    /** The texts of the visible views under v, each in brackets. */
    static String texts(View v) {
        // An invisible view adds nothing. A TextView, buttons included, adds its own text. A
        // ViewGroup joins its children's texts in order, and any other view adds an empty string.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
