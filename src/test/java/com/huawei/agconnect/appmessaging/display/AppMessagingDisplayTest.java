/*
 * Robolectric tests of the in-app message display. A local HttpServer serves a generated PNG at
 * /img.png, and setUp registers listeners that log display, dismiss and error events with the
 * message id. show decodes a message from JSON and hands it to the display implementation. await
 * runs the main looper until the message window is in the activity's window manager or an event
 * arrives. Tests then touch, press keys on, click or age that window and compare the events and
 * whether the window is gone.
 */
package com.huawei.agconnect.appmessaging.display;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.*;
import android.widget.ImageView;
import android.widget.TextView;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageManager;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.https.adapter.JSONDecodeUtil;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AppMessagingDisplayTest {
    private static final String URL = "http://example.com/offer";
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // A real PNG is encoded in memory so that the display's image download has bytes it can
        // decode.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/img.png");
            // Any other path, such as /missing.png, gets a 404 with no body, since a length of -1
            // means no body follows.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? png.size() : -1);
            if (ok) ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // the messaging SDK's part: context, foreground activity, resource lookup, resume hook
        AGConnectInstance.initialize(act);
        ReadedMessageManager.getInstance().init();
        ActivityHolder.getInstance().setActivity(act);
        ResourceUtil.init(act);
        AGConnectAppMessagingDisplayImpl.getInstance().onActivityResumed(act);
        AGConnectAppMessaging m = AGConnectAppMessaging.getInstance();
        m.setDisplayEnable(true);
        m.addOnDisplayListener(x -> events.add("display" + x.getId()));
        // Dismiss events are the dismiss type followed by the id, such as CLICK1 or AUTO13.
        m.addOnDismissListener((x, t) -> events.add(t + "" + x.getId()));
        m.addOnErrorListener(x -> events.add("error" + x.getId()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void show(long id, String type, String image) throws Exception {
        // The image URL points at this test's server, so the path chooses between a good image and
        // a 404.
        String json = "{'id':" + id + ",'messageType':'" + type + "','title':'T','body':'B','buttonText':'Go','actionUrl':'"
                + URL + "','imageUrl':'http://127.0.0.1:" + server.getAddress().getPort() + image + "'}";
        AGConnectAppMessagingDisplayImpl.getInstance().displayMessage((AppMessage) JSONDecodeUtil.getObject(json, AppMessage.class),
                AGConnectAppMessaging.getInstance().getCallback());
    }

    private HAMFrameLayout view() {
        // Robolectric's shadow lists the views added to the activity's window manager; the message
        // window is the HAMFrameLayout among them, and null means nothing is shown.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews()) {
            if (v instanceof HAMFrameLayout) return (HAMFrameLayout) v;
        }
        return null;
    }

    /** Runs the main looper until the message window is added or an event came. */
    private HAMFrameLayout await() throws InterruptedException {
        // At most 200 rounds, about 4 s of real sleep and 10 s of looper time; an event ends the
        // wait early, so a failed image returns null without waiting out the limit.
        for (int n = 0; n < 200 && view() == null && events.isEmpty(); n++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return view();
    }

    private static void back(View v) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void cardShowsWithImageAndItsActionOpensTheUrl() throws Exception {
        // Location.CENTER here goes with the Gravity.CENTER asserted below; the test passes
        // Location.BOTTOM again at its end.
        com.huawei.agconnect.appmessaging.internal.h.a().a(Location.CENTER);
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = web.activityInfo.name = "web";
        web.activityInfo.applicationInfo = new ApplicationInfo();
        web.activityInfo.applicationInfo.packageName = "web";
        // Makes an ACTION_VIEW for the URL resolvable, so the action click below has an activity
        // to go to.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), web);
        show(1, "CARD", "/img.png");
        HAMFrameLayout v = await();
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
        assertEquals(Gravity.CENTER, p.gravity);
        // 91% of the screen width, truncated: a 320-pixel screen gives 291.
        assertEquals((int) (act.getResources().getDisplayMetrics().widthPixels * 0.91f), p.width);
        int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Masking to these two flags lets other flags the display sets pass the check.
        assertEquals(flags, p.flags & flags);
        assertEquals("T", ((TextView) v.findViewById(ResourceUtil.getViewId("appmessaging_title"))).getText().toString());
        assertNotNull(((ImageView) v.findViewById(ResourceUtil.getViewId("appmessaging_image"))).getDrawable());
        // Clicking the action starts a VIEW intent for the URL, logs CLICK1 and removes the
        // window, as the next three checks show.
        v.findViewById(ResourceUtil.getViewId("appmessaging_action")).performClick();
        assertEquals(URL, shadowOf(act).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("display1", "CLICK1"), events);
        assertNull(view());
        com.huawei.agconnect.appmessaging.internal.h.a().a(Location.BOTTOM);
    }

    @Test
    public void eachDismissKindIsReportedAfterOneDisplay() throws Exception {
        // Kind k is triggered on message 10 + k, so round 1 expects [display11, BACK_BUTTON11];
        // clearing events each round demands exactly that pair.
        String[] kinds = {"CLICK_OUTSIDE", "BACK_BUTTON", "CLICK", "AUTO"};
        for (int k = 0; k < 4; k++) {
            events.clear();
            show(10 + k, "BANNER", "/img.png");
            HAMFrameLayout v = await();
            assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) v.getLayoutParams()).gravity);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)); // counted as displayed after 5 s
            if (k == 0) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            if (k == 1) back(v);
            if (k == 2) v.findViewById(ResourceUtil.getViewId("appmessaging_close")).performClick();
            // With no user action, 10 more seconds of looper time let the banner close by itself,
            // reported as AUTO.
            if (k == 3) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(Arrays.asList("display" + (10 + k), kinds[k] + (10 + k)), events);
            assertNull(view());
        }
    }

    @Test
    public void pauseKeepsUndisplayedMessageAndOthersAreRefused() throws Exception {
        // Message 20 is shown without the 6-second idle; 21 comes while it is up, pause removes
        // the window, and 22 comes while paused. After resume the window back is 20's, and 21 and
        // 22 leave no events.
        show(20, "BANNER", "/img.png");
        assertNotNull(await());
        show(21, "PICTURE", "/img.png");
        AGConnectAppMessagingDisplayImpl.getInstance().onActivityPaused(act);
        assertNull(view());
        show(22, "CARD", "/img.png");
        AGConnectAppMessagingDisplayImpl.getInstance().onActivityResumed(act);
        back(await());
        assertEquals(Arrays.asList("display20", "BACK_BUTTON20"), events);
    }

    @Test
    public void imageFailureReportsErrorAndDropsMessage() throws Exception {
        // The 404 image gives error30 with no window and marks 30 read; message 31 with a good
        // image then shows, so the failure did not block the display.
        show(30, "PICTURE", "/missing.png");
        assertNull(await());
        assertEquals(Collections.singletonList("error30"), events);
        assertTrue(ReadedMessageManager.getInstance().isRead(30));
        events.clear();
        show(31, "PICTURE", "/img.png");
        back(await());
        assertEquals(Arrays.asList("display31", "BACK_BUTTON31"), events);
    }
}
