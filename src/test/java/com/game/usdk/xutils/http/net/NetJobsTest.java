/*
 * Robolectric tests that start SdkServerStub on a free local port before each test, set
 * gameusdk.server to it, and then check what AdManager, FaxingDataRepository and SDKNetworkApi
 * deliver to their callbacks. All three receivers append one line each to the shared got list.
 * Tests poll that list with await, which also runs the main looper so that answers posted there
 * arrive. A network failure is produced by pointing the property at a port that was just released;
 * the real port is set back afterwards. setUp clears FaxingDataRepository's static cache, and
 * tearDown stops the server and clears the property.
 */
package com.game.usdk.xutils.http.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.game.usdk.plugin.ad.AdConfig;
import com.game.usdk.plugin.ad.AdManager;
import com.game.usdk.plugin.ad.OnGetAdConfigCallback;
import com.game.usdk.plugin.ad.data.FaxingDataRepository;
import com.game.usdk.stub.server.SdkServerStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J14-J16 against the SDK server stand-in, reached through the gameusdk.server setting. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
    /**
     * Requests are built on this host, yet the assertions receive the stub's answers, so only the
     * c and a values appended here pick the endpoint.
     */
    private static final String API = "https://gameapi.sdk.example/index.php?c=";
    private SdkServerStub server;
    /**
     * Log shared by rec, adRec and fxRec in arrival order; JUnit makes a new test instance per
     * test, so it starts empty, and assertions compare its toString.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * An empty data leaves a trailing space, as in "err 0 missing event_id ".
     */
    private final SDKNetworkCallback rec = new SDKNetworkCallback() {
        public void onSuccess(int code, String msg, String data) { got.add("ok " + code + " " + data); }
        public void onError(int code, String msg, String data) { got.add("err " + code + " " + msg + " " + data); }
        public void onNetError(String msg) { got.add("net"); }
    };
    /**
     * An empty interstitial id leaves nothing after the slash, as in rw_2002_tobid/.
     */
    private final OnGetAdConfigCallback adRec = new OnGetAdConfigCallback() {
        public void onAdConfig(AdConfig c) { got.add(c.rewardAdPlacementId + "/" + c.interstitialAdPlacementId); }
        public void onNoAdConfig() { got.add("none"); }
    };
    private final FaxingDataRepository.OnFaxingAdArgsCallback fxRec = new FaxingDataRepository.OnFaxingAdArgsCallback() {
        public void onSuccess(String mediaId, String appKey, String adId) { got.add(mediaId + "/" + appKey + "/" + adId); }
        public void onFail(int code, String message) { got.add(code + " " + message); }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServerStub.start(0);
        use(server.port());
        forgetFaxingArgs();
    }

    /**
     * FaxingDataRepository keeps its answer in the static field faxingAdArgs, which outlives a
     * test; nulling it by reflection makes the next lookup go to the server again.
     */
    private static void forgetFaxingArgs() throws Exception {
        Field f = FaxingDataRepository.class.getDeclaredField("faxingAdArgs");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gameusdk.server");
    }

    private static void use(int port) {
        System.setProperty("gameusdk.server", "http://127.0.0.1:" + port);
    }

    /**
     * Binds an ephemeral port and closes it at once, so the returned port has no listener and
     * connections to it fail, which drives the network-error paths.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Polls for up to 10 s of wall time: each round runs main-looper tasks due in the next 50 ms
     * of Robolectric's clock, then sleeps 20 ms so network threads can progress; on failure the
     * message is the got log.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(got.toString(), done.getAsBoolean());
    }

    private void awaitGot(int n) throws InterruptedException {
        await(() -> got.size() >= n);
    }

    @Test
    public void j14AdConfigIsFetchedOnceAndCachedPerId() throws Exception {
        // AdManager is a singleton these tests never reset, so each test uses exciteIds no other
        // test uses.
        AdManager ads = AdManager.getInstance();
        ads.getAdConfig(RuntimeEnvironment.getApplication(), "reward_1001", adRec);
        awaitGot(1);
        // No await follows this call: the cached answer arrives before getAdConfig returns, and
        // the request count of 1 shows there was no second fetch.
        ads.getAdConfig(RuntimeEnvironment.getApplication(), "reward_1001", adRec);
        assertEquals("[rw_1001_tobid/it_1001_tobid, rw_1001_tobid/it_1001_tobid]", got.toString());
        assertEquals(1, server.requestCount("app-pakageinfo", "ad"));
        await(() -> server.requestCount("sdk-quality", "report") == 2);
    }

    @Test
    public void j14NoConfigIsCachedButServerAndNetworkErrorsAreNot() throws Exception {
        AdManager ads = AdManager.getInstance();
        // Both ids end in onNoAdConfig, but only reward_none's empty entry is cached, while
        // reward_404's error is not: 1 fetch plus 2 fetches gives the 3 asserted.
        String[] ids = {"reward_none", "reward_none", "reward_404", "reward_404"};
        for (int i = 0; i < ids.length; i++) {
            ads.getAdConfig(RuntimeEnvironment.getApplication(), ids[i], adRec);
            awaitGot(i + 1);
        }
        assertEquals("[none, none, none, none]", got.toString());
        assertEquals(3, server.requestCount("app-pakageinfo", "ad"));
        // The fifth answer comes from a refused connection; once the port is switched back,
        // reward_2002 is fetched again and yields its ids, so the failure left nothing cached.
        use(closedPort());
        ads.getAdConfig(RuntimeEnvironment.getApplication(), "reward_2002", adRec);
        awaitGot(5);
        use(server.port());
        ads.getAdConfig(RuntimeEnvironment.getApplication(), "reward_2002", adRec);
        awaitGot(6);
        assertEquals("rw_2002_tobid/", got.get(5));
    }

    @Test
    public void j15FaxingArgsArePreparedOnceThenServedFromCache() throws Exception {
        // The prepare call fetches in the background and the two quality reports are the sign it
        // has finished; the lookup then answers at once, with no second app-ad/info request.
        FaxingDataRepository.prepareFaxingAdArgs(RuntimeEnvironment.getApplication(), "268");
        await(() -> server.requestCount("sdk-quality", "report") == 2);
        FaxingDataRepository.getFaxingAdArgs(RuntimeEnvironment.getApplication(), "268", "code", fxRec);
        assertEquals("[fx_media_268/fx_key_268/fx_ad_268]", got.toString());
        assertEquals(1, server.requestCount("app-ad", "info"));
    }

    @Test
    public void j15NoneIsCachedOnNoAdIdAndOnServerError() throws Exception {
        // The cache is one static field, so it is cleared before each app id. For 97 the first
        // answer carries one message and the cached repeat the other, the same one that 404 gets
        // both times. That makes one request per app, 2 in all, and the repeats need no await.
        for (String app : new String[]{"97", "404"}) {
            forgetFaxingArgs();
            FaxingDataRepository.getFaxingAdArgs(null, app, "", fxRec);
            awaitGot(got.size() + 1);
            FaxingDataRepository.getFaxingAdArgs(null, app, "", fxRec);
        }
        assertEquals("[-1 未配置广告位 ID, -1 无发行广告配置。, -1 无发行广告配置。, -1 无发行广告配置。]", got.toString());
        assertEquals(2, server.requestCount("app-ad", "info"));
    }

    @Test
    public void j15ParseAndNetworkFailuresAreNotCached() throws Exception {
        // App 151's data cannot be parsed. If that failure had been cached in the single field,
        // the closed-port call would have been answered from it, but the second entry is the
        // network failure. The 2 requests are 151 and the final 268.
        FaxingDataRepository.getFaxingAdArgs(null, "151", "", fxRec);
        awaitGot(1);
        use(closedPort());
        FaxingDataRepository.getFaxingAdArgs(null, "268", "", fxRec);
        awaitGot(2);
        use(server.port());
        FaxingDataRepository.getFaxingAdArgs(null, "268", "", fxRec);
        awaitGot(3);
        assertEquals("-1 获取发行广告配置解析失败。", got.get(0));
        assertTrue(got.get(1).startsWith("-1 获取发行广告配置失败："));
        assertEquals("fx_media_268/fx_key_268/fx_ad_268", got.get(2));
        assertEquals(2, server.requestCount("app-ad", "info"));
    }

    @Test
    public void j16PostGetAndCompatiblePostWithLoadingDialog() throws Exception {
        // The activity hosts the loading dialog that the true argument turns on; the dialog shows
        // while the request runs and is gone once the callback has fired.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKNetworkApi api = new SDKNetworkApi(activity, true);
        HashMap<String, String> form = new HashMap<>();
        form.put("event_id", "6012 &=");
        api.postRequest(API + "sdk-event&a=report", form, rec);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        awaitGot(1);
        assertFalse(dialog.isShowing());
        HashMap<String, String> query = new HashMap<>();
        query.put("uid", "u 1");
        new SDKNetworkApi(activity).getRequest(API + "sdk-fcm&a=auth", query, rec);
        awaitGot(2);
        HashMap<String, Object> compat = new HashMap<>();
        // The stub echoes "268" as text, so the Integer was sent as a form string; compatiblePost
        // takes no callback, yet the third expected entry shows that its answer reaches rec.
        compat.put("appid", 268);
        api.compatiblePost(API + "sdk-exit&a=report", compat);
        awaitGot(3);
        assertEquals("[ok 1 {\"event_id\":\"6012 &=\"}, ok 1 {\"uid\":\"u 1\",\"pdata\":\"\"}, ok 1 {\"appid\":\"268\"}]", got.toString());
    }

    @Test
    public void j16ErrorCodesNullBodyBadJsonAndClosedPort() throws Exception {
        String[] platform = new String[1];
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        raw.createContext("/", ex -> {
            platform[0] = ex.getRequestHeaders().getFirst("platform");
            byte[] b = ex.getRequestURI().getPath().equals("/bad") ? "<html>".getBytes() : new byte[0];
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        raw.start();
        String rawUrl = "http://127.0.0.1:" + raw.getAddress().getPort();
        SDKNetworkApi api = new SDKNetworkApi(Robolectric.buildActivity(Activity.class).setup().get(), true);
        HashMap<String, String> none = new HashMap<>();
        // In order: no event_id gives code 0, an unknown c/a gives 404, and the empty body and the
        // HTML each give code -1 with different messages, the HTML one with data text.
        for (String url : new String[]{API + "sdk-event&a=report", API + "nope&a=x", rawUrl + "/empty?", rawUrl + "/bad?"}) {
            api.postRequest(url, none, rec);
            awaitGot(got.size() + 1);
        }
        raw.stop(0);
        use(closedPort());
        api.postRequest(API + "sdk-event&a=report", none, rec);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitGot(5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[err 0 missing event_id , err 404 unknown api nope/x , err -1 request error. , "
                + "err -1 请求异常。 返回数据格式异常。, net]", got.toString());
        // The raw server recorded this header, so it is sent on URLs outside the API host, which
        // go where they point.
        assertEquals("android", platform[0]);
    }
}
