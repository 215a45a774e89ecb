/*
 * Drives the SDK's login path end to end on Robolectric. Each test initialises or logs in through
 * the PlatformTestBase helpers and injects one failure into the HMS client classes: silent
 * sign-in, the sign-in screen result or the player lookup. It then checks the game callbacks
 * recorded in log, the dialogs shown and the SDK server's request counters. Steps that wait on an
 * HTTP answer use await, while purely local steps only need idle, because server replies arrive on
 * another thread.
 */
package com.game.usdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** J2 rules: login verified by the server; silent sign-in errors, the sign-in screen's results, player errors. */
public class PlatformLoginTest extends PlatformTestBase {
    @Test
    public void firstLoginGivesServerUserAndStartsGameSession() throws Exception {
        // The auth count is taken before logging in, so the final await expects exactly one new
        // report rather than an absolute number.
        int fcm = count("sdk-fcm", "auth");
        loggedIn();
        assertFalse(user.getUid().isEmpty());
        // The server's token must be stored under "token" in the sq_huawei preferences; the logout
        // test checks that it is removed again.
        assertEquals(user.getToken(), act.getSharedPreferences("sq_huawei", 0).getString("token", null));
        assertTrue(PlayersClient.events().get(0).startsWith("GAMEBEGIN "));
        await(() -> count("sdk-fcm", "auth") == fcm + 1);
    }

    @Test
    public void silentSignInErrors() throws Exception {
        loggedIn();
        // Cleared so that each block below asserts the complete callback list of a single login.
        log.clear();
        AccountAuthService.failNextSilentSignIn(new ApiException(new Status(7400, "x", null)));
        // With status 7400 from silent sign-in, the login still ends in one loginSuccess and no
        // failure callback.
        login();
        awaitLog("loginSuccess");
        assertEquals(Arrays.asList("loginSuccess"), log);

        log.clear();
        AccountAuthService.failNextSilentSignIn(new IllegalStateException("x"));
        login();
        idle();
        // A failure that is not an ApiException is reported as loginFail with code -1, and nothing
        // else is recorded.
        assertEquals(Arrays.asList("loginFail -1"), log);

        log.clear();
        AccountAuthService.failNextSilentSignIn(new ApiException(new Status(2001, "x", null)));
        login();
        idle();
        // Status 2001 instead starts the interactive sign-in screen with request 3000; feeding
        // RESULT_OK back through onActivityResult completes the login.
        ShadowActivity.IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(3000, screen.requestCode);
        assertEquals(AccountAuthManager.ACTION_SIGN_IN, screen.intent.getAction());
        GameUSDK.getInstance().onActivityResult(3000, Activity.RESULT_OK, screen.intent);
        awaitLog("loginSuccess");
    }

    @Test
    public void signInScreenFailuresAndPlayerErrors() throws Exception {
        init();
        awaitLog("initSuccess");
        int events = count("sdk-event", "report");
        // A cancel with no intent shows the cancel dialog, and its retry button must start the
        // sign-in screen again.
        GameUSDK.getInstance().onActivityResult(3000, Activity.RESULT_CANCELED, null);
        assertNotNull(find(dialog().getWindow().getDecorView(), "您取消了登录操作。"));
        click("重新登录");
        assertEquals(3000, shadowOf(act).getNextStartedActivityForResult().requestCode);
        // A cancel carrying statusCode 2013 closes the dialog silently, while 2005 puts the code
        // into the error message. The three results together add exactly two event reports.
        GameUSDK.getInstance().onActivityResult(3000, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 2013));
        assertFalse(dialog().isShowing());
        GameUSDK.getInstance().onActivityResult(3000, Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 2005));
        assertNotNull(find(dialog().getWindow().getDecorView(), "[2005]登录出错。"));
        await(() -> count("sdk-event", "report") == events + 2);

        // With a stored token, login proceeds without any click on the auth dialog. Player error
        // 7018 still ends in loginSuccess, while 5 ends in loginFail -1.
        act.getSharedPreferences("sq_huawei", 0).edit().putString("token", "t").commit();
        PlayersClient.failNextPlayer(7018);
        login();
        awaitLog("loginSuccess");
        PlayersClient.failNextPlayer(5);
        login();
        awaitLog("loginFail -1");
        log.clear();
        // The property is saved so that finally restores the class-wide server for the following
        // tests.
        String origin = System.getProperty("gameusdk.server");
        System.setProperty("gameusdk.server", "http://127.0.0.1:1"); // the server cannot verify
        try {
            login();
            awaitLog("loginFail -1");
        } finally {
            System.setProperty("gameusdk.server", origin);
        }
    }
}
