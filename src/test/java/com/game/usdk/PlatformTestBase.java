/*
 * Shared base for the SDK platform tests. One SDK server is started per test class, and the
 * gameusdk.server property points at it. Before each test, the mutable statics of HwhmsPlatformSDK
 * and the static sign-in and player state are wiped. Every game listener is implemented so that
 * callbacks land in log as strings such as "loginFail -1". Helpers chain init, login and the
 * auth-dialog click, and await runs the main looper while polling because server answers come from
 * other threads.
 */
package com.game.usdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.usdk.listener.*;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.HwhmsPlatformSDK;
import com.game.usdk.stub.server.SdkServerStub;
import com.huawei.appmarket.commondata.TrackIdProvider;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the platform tests: SDK server stand-in, reset statics, a recorder of every game callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase implements GameUInitListener, GameULoginListener, GameUPayListener,
        GameUSwitchAccountListener, GameUExitListener {
    /**
     * Static because the class-level hooks start and stop it once per test class; port 0 lets it
     * pick a free port.
     */
    static SdkServerStub server;
    /**
     * JUnit creates a fresh instance per test, so this starts empty each time; only the listener
     * methods at the bottom add entries.
     */
    final List<String> log = new ArrayList<>();
    GameUser user;
    Activity act;

    @BeforeClass
    public static void startServer() {
        server = SdkServerStub.start(0);
        System.setProperty("gameusdk.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        // Clears the SDK's static fields by reflection so that no login from an earlier test
        // survives. Final statics are skipped because they cannot be set. Strings become empty,
        // longs become 0 and everything else becomes null.
        for (Field f : HwhmsPlatformSDK.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
            f.setAccessible(true);
            f.set(null, f.getType() == String.class ? "" : f.getType() == long.class ? (Object) 0L : null);
        }
        AccountAuthManager.setSignedInAccount(null);
        PlayersClient.events().clear();
        // Registers the track id provider under its authority in each fresh Robolectric context so
        // that the SDK can query it.
        Robolectric.setupContentProvider(TrackIdProvider.class, "com.huawei.appmarket.commondata");
    }

    /** A plain Activity with the SDK initialised, this as switch-account and init listener. */
    void init() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDK.getInstance().setSwitchAccountListener(this);
        GameUSDK.getInstance().init(act, new GameUParams(act), this);
    }

    void login() {
        GameUSDK.getInstance().login(act, this);
    }

    /** init, then the first login through the auth dialog. */
    void loggedIn() throws InterruptedException {
        init();
        awaitLog("initSuccess");
        login();
        idle();
        click("华为帐号登录");
        awaitLog("loginSuccess");
    }

    static void idle() {
        // Runs only the tasks that are already due; it neither advances the clock nor waits for
        // other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until c holds (HTTP answers come from another thread), at most 10 s. */
    static void await(BooleanSupplier c) throws InterruptedException {
        // Each step advances the virtual clock by 50 ms, so delayed tasks run too, and sleeps 20
        // ms of real time for the HTTP threads. The assert after the loop fails the test if c
        // still does not hold after 10 real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    void awaitLog(String entry) throws InterruptedException {
        await(() -> log.contains(entry));
    }

    static int count(String c, String a) {
        // Delegates to the server's request counter; callers compare values taken before and after
        // an action.
        return server.requestCount(c, a);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing text in the latest dialog. */
    static void click(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        // The text is the assert message, so a failure names the missing view; isShown also
        // rejects hidden views.
        assertTrue(text, v != null && v.isShown());
        v.performClick();
    }

    static View find(View v, String text) {
        // A depth-first search that returns the first TextView, Buttons included, whose text
        // matches. contentEquals compares any CharSequence, so styled text matches as well.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Override public void initSuccess() { log.add("initSuccess"); }
    @Override public void initFail(int code, String msg) { log.add("initFail " + code); }
    /**
     * The user is kept for tests that read its uid and token.
     */
    @Override public void loginSuccess(GameUser u) { user = u; log.add("loginSuccess"); }
    @Override public void loginFail(int code, String msg) { log.add("loginFail " + code); }
    @Override public void paySuccess() { log.add("paySuccess"); }
    @Override public void logoutSuccess() { log.add("logoutSuccess"); }
    @Override public void exitSuccess() { log.add("exitSuccess"); }
}
