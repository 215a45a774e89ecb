/*
 * Tests the platform services that start with the game's MainActivity and the HMS clients:
 * anti-addiction checks, the trial-over and exit dialogs, the forum feature, the update check and
 * the auth dialog with its agreement box. Each test gets its own SDK server and property, and down
 * logs out so that the statically kept player does not leak into the next test. Timing is asserted
 * on Robolectric's virtual clock: idleFor advances the main looper, and anti-addiction checks are
 * counted from the "PlayerDuration: " lines in ShadowLog.
 */
package com.game.usdk.platform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galrotor.sgdbz.huawei.MainActivity;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.stub.server.SdkServerStub;
import com.game.usdk.weidget.webview.WebViewActivity;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J6 anti-addiction, J8 exit, J10 forum feature, J11 update check, J12 auth dialog with agreement. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    private static final String AUTH = "华为帐号登录";
    private final GameUSDK sdk = GameUSDK.getInstance();
    private SdkServerStub server;
    private Activity a;

    @Before
    public void up() {
        // Set before each test so that every login sees the same player facts.
        PlayersClient.setPlayerFacts(true, true);
        server = SdkServerStub.start(0);
        System.setProperty("gameusdk.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void down() {
        if (a instanceof MainActivity) sdk.logout(a, null); // drops the player the platform keeps statically
        server.stop();
        // Cleared so that later test classes do not reach a stopped server.
        System.clearProperty("gameusdk.server");
    }

    private static void idleFor(Duration d) {
        shadowOf(getMainLooper()).idleFor(d);
    }

    private static void waitFor(BooleanSupplier c) throws InterruptedException {
        // Polls like PlatformTestBase.await: 50 ms of virtual time plus 20 ms of real sleep per
        // step, for at most 10 real seconds, then asserts.
        for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            idleFor(Duration.ofMillis(50));
        assertTrue(c.getAsBoolean());
    }

    private static String log(String part) {
        // Returns the first logged message containing part, or null; ShadowLog keeps entries until
        // it is cleared.
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) if (i.msg.contains(part)) return i.msg;
        return null;
    }

    /** Minutes played of each anti-addiction check logged since the last clear. */
    private static List<Integer> durations() {
        List<Integer> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogs())
            if (i.msg.contains("PlayerDuration: ")) l.add(Integer.parseInt(i.msg.replaceAll(".*PlayerDuration: ", "").trim()));
        return l;
    }

    private static int checksWithin(Duration d) {
        // Cleared first, so only the checks logged while the clock advances are counted.
        ShadowLog.clear();
        idleFor(d);
        return durations().size();
    }

    private static Button find(View v, String text) {
        // Unlike the base class's find, only Buttons match here, and the comparison is exact
        // string equality.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    private static void click(String text) {
        // assertTrue fails if performClick finds no click listener, and a missing button throws a
        // NullPointerException.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
    }

    private void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs the start-up tasks, so the auth dialog is already showing when login clicks
        // it.
        shadowOf(getMainLooper()).idle();
    }

    /** Launch, first login through the auth dialog, until the anti-addiction report is answered. */
    private void login() throws InterruptedException {
        start();
        click(AUTH);
        waitFor(() -> log("fcm auth reported") != null);
    }

    @Test
    public void antiAddictionPdataReachesServerAndNextCheckFollowsMinutesPlayed() throws Exception {
        login();
        String msg = log("fcm auth reported");
        // The logged message carries the server's JSON answer from the first '{' onwards, and
        // pdata is itself a JSON string inside it.
        JSONObject answer = new JSONObject(msg.substring(msg.indexOf('{')));
        JSONObject pdata = new JSONObject(answer.getString("pdata"));
        assertFalse(answer.getString("uid").isEmpty());
        // The six values are joined into one string so that a single assertion reports all of
        // them; the last one requires openId to be present.
        assertEquals("1 1 1 0 6 true", pdata.get("full_fcm_info") + " " + pdata.get("IsRealName") + " " + pdata.get("IsAdult")
                + " " + pdata.get("PlayerDuration") + " " + pdata.get("version") + " " + pdata.has("openId"));
        ShadowLog.clear();
        // 82 minutes of virtual time yield the checks at 15, 30, 45, 60 and 75. The manual query
        // at 82 logs one more. The next 30 minutes hold only the check at 92, ten minutes later.
        idleFor(Duration.ofMinutes(82));
        sdk.queryAntiAddiction(a, null);
        idleFor(Duration.ofMinutes(30));
        // every 15 min; 8 min left waits the minimum 10; none once 90 are played
        assertEquals("[15, 30, 45, 60, 75, 82, 92]", durations().toString());
    }

    private int failThenChecks(int code) {
        // Injects one failure into the next extra-info call, then counts the checks during 11
        // virtual seconds: 1 means a retry came within that window, 0 means none came.
        PlayersClient.failNextExtraInfo(code);
        sdk.queryAntiAddiction(a, null);
        return checksWithin(Duration.ofSeconds(11));
    }

    @Test
    public void extraInfoFailuresRetryOrStop() throws Exception {
        login();
        // Code 1 is retried, while 7006 and 7023 get no retry. 7002 gets no retry while a network
        // is active, but once no network is active it is retried.
        assertEquals(1, failThenChecks(1));
        assertEquals(0, failThenChecks(7006));
        assertEquals(0, failThenChecks(7002));
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(1, failThenChecks(7002));
        assertEquals(0, failThenChecks(7023));
        // A failure without a retry does not stop the periodic check; 15 more minutes still bring
        // exactly one.
        assertEquals(1, checksWithin(Duration.ofMinutes(15)));
    }

    @Test
    public void trialOverDialogExitsOrLogsOutToVerify() throws Exception {
        login();
        int[] exits = {0};
        sdk.exit(a, () -> exits[0]++);
        // The exit dialog is dismissed so that the trial-over dialog becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        PlayersClient.endTrial(false);
        // Duration.ZERO runs the tasks that are already posted without moving the clock.
        idleFor(Duration.ZERO);
        click("退出游戏");
        // The trial-over dialog's exit button must call the exit callback once and send one exit
        // report. endTrial(true) then shows no dialog.
        waitFor(() -> exits[0] == 1 && server.requestCount("sdk-exit", "report") == 1);
        PlayersClient.endTrial(true);
        idleFor(Duration.ZERO);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PlayersClient.events().clear();
        PlayersClient.endTrial(false);
        idleFor(Duration.ZERO);
        // The verify button must end the game session and reopen the auth dialog.
        click("立即实名");
        assertTrue(PlayersClient.events().get(0).startsWith("GAMEEND"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HwAuthDialog);
    }

    @Test
    public void exitDialogConfirmReachesExitSuccess() throws Exception {
        start();
        // Back opens the exit dialog. Continue keeps the activity running, while exit finishes it
        // and sends one exit report.
        a.onBackPressed();
        click("继续游戏");
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click("退出游戏");
        assertTrue(a.isFinishing());
        waitFor(() -> server.requestCount("sdk-exit", "report") == 1);
        int[] exits = {0};
        sdk.exit(a, () -> exits[0]++);
        // An anti-addiction exit from JosAppsClient must reach the callback passed to exit exactly
        // once.
        JosAppsClient.antiAddictionExit();
        idleFor(Duration.ZERO);
        assertEquals(1, exits[0]);
    }

    @Test
    public void forumFeatureFollowsAppIdAndGameCenter() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        String[] id = {"61"};
        sdk.setSwitchAccountListener(() -> { });
        // The anonymous GameUParams reads appid from id[0], so the loop can change the app id
        // without initialising again.
        sdk.init(act, new GameUParams(act) {
            public String getString(String k) {
                return "appid".equals(k) ? id[0] : super.getString(k);
            }
        }, new GameUInitListener() {
            public void initSuccess() { }
            public void initFail(int code, String msg) { }
        });
        StringBuilder s = new StringBuilder();
        // Feature 1 must be supported for app ids 61, 97, 151 and 268 but not for 5. Features 13
        // and 14 must be supported, and 2 must not.
        for (String g : new String[]{"61", "97", "151", "268", "5"}) {
            id[0] = g;
            s.append(sdk.isFeatureSupported(1)).append(' ');
        }
        s.append(sdk.isFeatureSupported(13)).append(sdk.isFeatureSupported(14)).append(sdk.isFeatureSupported(2));
        assertEquals("true true true true false truetruefalse", s.toString());
        id[0] = "97";
        // While no activity handles the higame scheme, the feature only shows a toast.
        sdk.performFeature(1, null);
        assertEquals("未安装 “游戏中心” 应用", ShadowToast.getTextOfLatestToast());
        ComponentName box = new ComponentName("com.huawei.gamebox", "com.huawei.gamebox.Main");
        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        // Registers an activity that accepts VIEW/DEFAULT intents with the higame scheme, so the
        // started intent can resolve and must carry the forum detail path.
        pm.addActivityIfNotPresent(box);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("higame");
        pm.addIntentFilterForActivity(box, f);
        sdk.performFeature(1, null);
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().contains("forum_detail|1005132"));
        id[0] = "5";
        // Id 5 gets the unsupported toast, and an empty id gets the parameter-error toast.
        sdk.performFeature(1, null);
        assertEquals("该游戏暂不支持", ShadowToast.getTextOfLatestToast());
        id[0] = "";
        sdk.performFeature(1, null);
        assertEquals("游戏参数异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckShowsDialogForNewVersionElseLogs() {
        // The preset 2.0 info makes start show an alert with that version. A later callback with
        // 3.0 on a new UpdateCallBack(null) must not replace the alert. The second start, with no
        // info set again, must log status 3.
        AppUpdateClient.setNextUpgradeInfo(new ApkUpgradeInfo("2.0"));
        start();
        assertEquals("新版本：2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        new UpdateCallBack(null).onUpdateInfo(new Intent().putExtra("updatesdk_update_info", new ApkUpgradeInfo("3.0")));
        assertEquals("新版本：2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowLog.clear();
        start();
        assertNotNull(log("check update failed:status=3"));
    }

    @Test
    public void authDialogNeedsTickedAgreementAndOpensItsPhrases() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        HwAuthDialog d = new HwAuthDialog(act);
        StringBuilder s = new StringBuilder();
        d.setOnAuthClickListener(new HwAuthDialog.OnAuthClickListener() {
            public void onUserAgreementClick() { s.append("user;"); }
            public void onPrivacyPolicyClick() { s.append("privacy;"); }
            public void onAuthClick() { s.append("auth;"); }
        });
        d.show();
        // Assumes the layout: the check box is the second child of the auth button's parent, with
        // the box itself as child 0 and the agreement text as child 1.
        HwCheckBox box = (HwCheckBox) ((ViewGroup) find(d.getWindow().getDecorView(), AUTH).getParent()).getChildAt(1);
        box.setOnCheckedStateListener(c -> s.append(c).append(';'));
        // Clicking auth while the box is unticked only toasts and keeps the dialog open.
        click(AUTH);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Clicking the box, then its inner child, then the box again gives true, false, true. Both
        // targets therefore toggle, and the box ends up ticked.
        box.performClick();
        box.getChildAt(0).performClick();
        box.performClick();
        TextView text = (TextView) box.getChildAt(1);
        // Fires every clickable span of the agreement text in span order, giving the user
        // agreement first and the privacy policy second.
        for (ClickableSpan c : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) c.onClick(text);
        click(AUTH);
        assertFalse(d.isShowing());
        assertEquals("true;false;true;user;privacy;auth;", s.toString());
        // the platform's own listener opens the agreement pages of the settings in the in-app WebView
        start();
        // The private listener is read by reflection so the platform's own handlers can be called
        // directly.
        Field f = HwAuthDialog.class.getDeclaredField("listener");
        f.setAccessible(true);
        HwAuthDialog.OnAuthClickListener l = (HwAuthDialog.OnAuthClickListener) f.get(ShadowDialog.getLatestDialog());
        l.onUserAgreementClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/agreement/user.html"));
        l.onPrivacyPolicyClick();
        // The privacy page opens in WebViewActivity, whose first content child is the WebView that
        // loads the URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://gameapi.sdk.example/agreement/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
