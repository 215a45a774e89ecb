/*
 * Checks role reporting and logout. Every role report reaches the SDK server, five in all,
 * including one before login and one of type 1005. Only types 1002 to 1004 reported after login
 * replace the player info saved through PlayersClient. assertSame and assertNotSame on
 * savedPlayerInfo show whether a save happened. Logout must end the game session, sign out, forget
 * the token and leave pay without a uid.
 */
package com.game.usdk;

import static org.junit.Assert.*;

import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.HwAuthDialog;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J5 role data (server report with the track id; types 1002-1004 saved for the player); J7 logout (no user left to pay). */
public class PlatformPlayerTest extends PlatformTestBase {
    @Test
    public void roleDataIsReportedAndSavedForRoleTypes() throws Exception {
        init();
        awaitLog("initSuccess");
        int roles = count("sdk-role", "report");
        AppPlayerInfo before = PlayersClient.savedPlayerInfo();
        // This report comes before any login, so the server counts it but no player info is saved.
        GameUSDK.getInstance().reportData(new GameUGameData(1003, "s0", "r0", "无名", 1, ""));
        idle();
        assertSame(before, PlayersClient.savedPlayerInfo());
        login();
        idle();
        click("华为帐号登录");
        awaitLog("loginSuccess");
        for (int type : new int[]{1002, 1003, 1004}) {
            // The rank is type - 990; for example, 1003 gives 13, which is compared as a string
            // with saved.rank.
            GameUGameData data = new GameUGameData(type, "s" + type, "r1", "关羽", type - 990, "蜀");
            GameUSDK.getInstance().reportData(data);
            // reportData fills the payload of the same object in place; the assert message prints
            // the payload if the marker is missing.
            assertTrue(data.getPdata(), data.getPdata().contains("AppGallery"));
            idle();
            AppPlayerInfo saved = PlayersClient.savedPlayerInfo();
            assertNotSame(before, saved);
            assertEquals("s" + type, saved.area);
            assertEquals(type - 990 + "", saved.rank);
            assertEquals("关羽", saved.role);
            assertEquals("蜀", saved.sociaty);
            before = saved;
        }
        GameUSDK.getInstance().reportData(new GameUGameData(1005, "s9", "r1", "关羽", 20, "蜀"));
        idle();
        assertSame(before, PlayersClient.savedPlayerInfo());
        // Five reports in total: the one before login, the three role types and 1005.
        await(() -> count("sdk-role", "report") == roles + 5);
    }

    @Test
    public void logoutEndsSessionForgetsTokenAndTellsGame() throws Exception {
        loggedIn();
        List<String> events = PlayersClient.events();
        GameUSDK.getInstance().logout(act, null);
        idle();
        assertTrue(log.contains("logoutSuccess"));
        assertTrue(events.get(events.size() - 1).startsWith("GAMEEND "));
        assertNull(AccountAuthManager.getSignedInAccount());
        assertNull(act.getSharedPreferences("sq_huawei", 0).getString("token", null));
        GameUSDK.getInstance().pay(act, new GameUOrder("coin", "6", "金币", "", false), this);
        // Order creation fails because no uid is left; the toast arrives after the server answers,
        // hence await.
        await(() -> "下单失败：missing uid".equals(ShadowToast.getTextOfLatestToast()));
        // With the token gone, login falls back to the auth dialog.
        login();
        idle();
        assertTrue(dialog() instanceof HwAuthDialog && dialog().isShowing());
    }
}
