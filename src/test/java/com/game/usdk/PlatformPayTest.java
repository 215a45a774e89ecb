/*
 * Exercises payment and subscription handling. pay places an order with the SDK server, waits for
 * the IAP purchase screen and checks its extras. result then feeds a chosen IAP result code back
 * through onActivityResult. The tests assert game callbacks, toasts, dialogs and the server's
 * delivery and event counters. noneOwned asks IAP for unconsumed purchases, which proves that
 * delivery also consumed them. Environment failures are injected before pay through
 * IapClient.failNextEnvReady.
 */
package com.game.usdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.usdk.model.GameUOrder;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J3 pay and J4 subscriptions: order on the server, IAP purchase screen, result codes, environment errors. */
public class PlatformPayTest extends PlatformTestBase {
    /** Pays and returns the purchase screen IAP was asked to start (request 3001). */
    Intent pay(String product, boolean subscription) throws InterruptedException {
        GameUSDK.getInstance().pay(act, new GameUOrder(product, "6", "60金币", "e", subscription), this);
        // Order creation waits for the server on another thread, so the test polls with peek
        // before taking the purchase intent.
        await(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(3001, r.requestCode);
        assertEquals(IapClient.ACTION_PURCHASE, r.intent.getAction());
        assertEquals(product, r.intent.getStringExtra("productId"));
        // priceType 2 is expected for subscriptions and 0 for one-time products; the default of -1
        // makes a missing extra fail.
        assertEquals(subscription ? 2 : 0, r.intent.getIntExtra("priceType", -1));
        assertTrue(r.intent.getStringExtra("developerPayload").startsWith("M"));
        return r.intent;
    }

    void result(int code, Intent screen) {
        // Sets the code that the IAP client reports when it parses this screen's result; RESULT_OK
        // alone does not decide success.
        IapClient.setNextPurchaseResult(code);
        GameUSDK.getInstance().onActivityResult(3001, Activity.RESULT_OK, screen);
    }

    @Test
    public void paidOrderIsDeliveredAndConsumed() throws Exception {
        loggedIn();
        int delivery = count("sdk-order", "delivery");
        Intent screen = pay("coin60", false);
        result(0, screen);
        assertTrue(log.contains("paySuccess"));
        await(() -> count("sdk-order", "delivery") == delivery + 1);
        // A delivered order must also be consumed, so nothing stays owned afterwards.
        await(this::noneOwned);
        // paid but not delivered (e.g. the app died): the next login delivers it
        IapClient.setNextPurchaseResult(0);
        // Parsing the old screen again with code 0 leaves a purchase that the SDK has not
        // delivered. The login alone must therefore raise the count to delivery + 2 and consume
        // it.
        Iap.getIapClient(act).parsePurchaseResultInfoFromIntent(screen);
        login();
        await(() -> count("sdk-order", "delivery") == delivery + 2);
        await(this::noneOwned);
    }

    boolean noneOwned() {
        OwnedPurchasesResult[] owned = new OwnedPurchasesResult[1];
        // The one-element array carries the result out of the listener, and idle runs the listener
        // before owned[0] is read.
        Iap.getIapClient(act).obtainOwnedPurchases(new OwnedPurchasesReq()).addOnSuccessListener(r -> owned[0] = r);
        idle();
        return owned[0].getInAppPurchaseDataList().isEmpty();
    }

    @Test
    public void resultCodesEnvironmentAndSubscriptions() throws Exception {
        loggedIn();
        Intent screen = pay("vip", true);
        int events = count("sdk-event", "report");
        // Each of the five results (60000, -1, 60051, 60003 and a null intent) adds one event
        // report, and none of them reaches paySuccess.
        result(60000, screen);
        result(-1, screen);
        assertEquals("[-1]支付失败", ShadowToast.getTextOfLatestToast());
        result(60051, screen);
        assertEquals("请重新点击购买", ShadowToast.getTextOfLatestToast());
        result(60003, screen);
        assertNotNull(find(dialog().getWindow().getDecorView(), "该商品尚未配置"));
        GameUSDK.getInstance().onActivityResult(3001, Activity.RESULT_OK, null);
        await(() -> count("sdk-event", "report") == events + 5);
        assertFalse(log.contains("paySuccess"));

        GameUOrder order = new GameUOrder("coin", "6", "金币", "e", false);
        // An environment failure of 60050 must start the sign-in screen (request 3000) instead of
        // paying. 60054 only toasts, and 5 sends one event report and starts no activity.
        IapClient.failNextEnvReady(60050);
        GameUSDK.getInstance().pay(act, order, this);
        await(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        assertEquals(3000, shadowOf(act).getNextStartedActivityForResult().requestCode);
        IapClient.failNextEnvReady(60054);
        GameUSDK.getInstance().pay(act, order, this);
        await(() -> "当前国家不支持结算业务".equals(ShadowToast.getTextOfLatestToast()));
        int events2 = count("sdk-event", "report");
        IapClient.failNextEnvReady(5);
        GameUSDK.getInstance().pay(act, order, this);
        await(() -> count("sdk-event", "report") == events2 + 1);
        assertNull(shadowOf(act).peekNextStartedActivityForResult());

        // A return on request 3002 only toasts, asking the player to pay again.
        GameUSDK.getInstance().onActivityResult(3002, Activity.RESULT_OK, new Intent());
        assertEquals("同意支付协议后请重新支付", ShadowToast.getTextOfLatestToast());
        // The subscriptions page is started as a plain activity, not for a result.
        GameUSDK.getInstance().manageAllSubscriptions(act);
        idle();
        assertEquals(IapClient.ACTION_SUBSCRIPTIONS, shadowOf(act).getNextStartedActivity().getAction());
    }
}
