/*
 * Robolectric tests of the device-id component: OaidHelper's requests and cached reads, the MSA
 * providers' init and getters, and the events sent through OaidEventHolder. Each test watches two
 * lists. The events list is filled by recorder proxies with every listener call, and the answers
 * list is filled by the id listeners the tests pass in. setUp resets every static the component
 * keeps, so each test starts with an initialised provider, a kept oaid of "kept-oaid" and no ids
 * in memory. Delays are driven by idling the main looper, and background work is awaited with
 * waitFor.
 */
package com.galrotor.component.deviceinfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.galrotor.component.deviceinfo.msa.MsaOaidProvider;
import com.galrotor.component.deviceinfo.msa.MsaSdkLatestProvider;
import com.galrotor.component.deviceinfo.oaid.OaidCache;
import com.galrotor.component.deviceinfo.oaid.OaidEventHolder;
import com.galrotor.component.deviceinfo.oaid.OaidHelper;
import com.galrotor.component.deviceinfo.oaid.OaidProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OaidComponentTest {
    /**
     * Static so that every proxy made by recorder(), including the one for an interface from
     * another class loader, writes to the same list.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();
    final List<String> answers = new CopyOnWriteArrayList<>();
    final Context ctx = RuntimeEnvironment.getApplication();
    String cert;

    static Object recorder(Class<?> type) {
        // Each call is logged as the method name, followed by its arguments in brackets when it
        // has any, e.g. "onMsaGetOaidFailed[false, false, null]"; every call returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            return null;
        });
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms and fails the test once 5 s pass without the condition becoming true.
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    OnOaidListener l(int type) {
        // Records each answer as type=id, so "2=null" and "2=" tell a null id from an empty one.
        return id -> answers.add(type + "=" + id);
    }

    @Before
    public void setUp() throws IOException {
        // OaidHelper's and the stand-in's statics outlive a test in a shared sandbox: reset them.
        MdidSdkHelper.setAsyncDelay(0);
        MdidSdkHelper.setSupported(true);
        MdidSdkHelper.setLimited(false);
        OaidEventHolder.INSTANCE.eventListener = (OnOaidEventListener) recorder(OnOaidEventListener.class);
        OaidCache.preferences = ctx.getSharedPreferences("oaid_test", 0);
        OaidCache.preferences.edit().clear().putString("oaid", "kept-oaid").commit();
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // certificate file.
        try (Scanner s = new Scanner(ctx.getAssets().open("oaid_cert.pem"), "UTF-8")) {
            cert = s.useDelimiter("\\A").next();
        }
        OaidHelper.manager.msaProvider.init(ctx, cert);
        // No id is held in memory and no request is marked as running when a test starts.
        OaidHelper.oaid = OaidHelper.vaid = OaidHelper.aaid = null;
        OaidHelper.oaidRequested.set(false);
        OaidHelper.vaidRequested.set(false);
        OaidHelper.aaidRequested.set(false);
        OaidHelper.setTimeoutNotified(false);
        // Cleared last, so the event raised by the provider init above does not show in any test's
        // list.
        events.clear();
    }

    @Test // J17; the MSA id wins over the kept one
    public void requestIdAnswersAfter3sFromMemoryAndPersists() throws Exception {
        OaidHelper helper = new OaidHelper();
        for (int t = 1; t <= 3; t++) helper.requestId(t, l(t));
        // The ids are set off the main thread, so the test polls until all three are there before
        // it drives the looper.
        waitFor(() -> OaidHelper.oaid != null && OaidHelper.vaid != null && OaidHelper.aaid != null);
        // Idling 2999 ms and then 1 ms more shows that the answers are held back until exactly 3 s
        // have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertTrue(answers.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        String[] keys = {"oaid", "vaid", "aaid"};
        for (int t = 0; t < 3; t++) {
            String kept = OaidCache.preferences.getString(keys[t], "");
            // Longer than the 9 characters of "kept-oaid", so the persisted value is a fresh MSA
            // id; each type's answer matches it, in request order.
            assertTrue(kept.length() > 20);
            assertEquals((t + 1) + "=" + kept, answers.get(t));
        }
    }

    @Test // J18: generation probe, init event, getters through the holder, isLimited in the event
    public void msaSdkInitsAndAnswersIds() {
        // initProvider() returns true and selects MsaSdkLatestProvider as the provider.
        assertTrue(MsaOaidProvider.initProvider());
        OaidProvider p = MsaOaidProvider.provider;
        assertTrue(p instanceof MsaSdkLatestProvider);
        p.init(ctx, cert);
        p.getOaid(id -> answers.add(id));
        p.getVaid(id -> answers.add(id));
        p.getAaid(id -> answers.add(id));
        // With the limited flag on, the next oaid read answers with an empty string.
        MdidSdkHelper.setLimited(true);
        p.getOaid(id -> answers.add(id));
        // Three different ids plus the empty answer give 4 distinct values.
        assertEquals(4, answers.stream().distinct().count());
        assertEquals("", answers.get(3));
        // Only the oaid calls raise events: one success carrying the id and one failure after the
        // limit was set. The vaid and aaid reads add none.
        assertEquals(Arrays.asList("onMsaOaidInitSuccess[1008610, 调用成功，获取接口是同步的]",
                "onMsaGetOaidSuccess[" + answers.get(0) + ", true, false]",
                "onMsaGetOaidFailed[true, true, null]"), events);
    }

    @Test
    public void emptyMsaIdFallsBackToKeptId() throws Exception {
        MdidSdkHelper.setSupported(false);
        // With support off the SDK yields no ids, so each refresh settles on the kept value or on
        // an empty string.
        new OaidHelper().refreshId(1, null);
        new OaidHelper().refreshId(2, null);
        waitFor(() -> OaidHelper.oaid != null && OaidHelper.vaid != null);
        assertEquals("kept-oaid", OaidHelper.oaid);
        // vaid has no kept value, so it becomes empty and nothing is written back for it.
        assertEquals("", OaidHelper.vaid);
        assertFalse(OaidCache.preferences.contains("vaid"));
        // Only the oaid failure is reported; the failed vaid refresh raises no event.
        assertEquals(Arrays.asList("onMsaGetOaidFailed[false, false, null]"), events);
    }

    @Test
    public void noSdkGivesInitFailedEventAndFallback() throws Exception {
        // The component again, in a class loader that finds no com.bun.* class.
        ClassLoader noSdk = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean r) throws ClassNotFoundException {
                // Refusing every com.bun class makes the SDK look absent to the copied component.
                if (n.startsWith("com.bun.")) throw new ClassNotFoundException(n);
                // Classes outside the component come from the parent, so JDK, Android and test
                // library types stay shared.
                if (!n.startsWith("com.galrotor.component.")) return super.loadClass(n, r);
                // The lock and the findLoadedClass check prevent a second defineClass for the same
                // name, which the JVM would reject.
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    if (c != null) return c;
                    // Defines the component class again from the parent's class file, so the copy
                    // gets its own statics.
                    try (InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                        byte[] b = in.readAllBytes();
                        return defineClass(n, b, 0, b.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(n, e);
                    }
                }
            }
        };
        // The copies have their own statics, so the listener and preferences are set on them by
        // reflection. The proxy implements the copy's interface but still writes to this class's
        // events list.
        Object holder = noSdk.loadClass(OaidEventHolder.class.getName()).getField("INSTANCE").get(null);
        holder.getClass().getField("eventListener").set(holder, recorder(noSdk.loadClass(OnOaidEventListener.class.getName())));
        noSdk.loadClass(OaidCache.class.getName()).getField("preferences").set(null, OaidCache.preferences);
        Class<?> helper = noSdk.loadClass(OaidHelper.class.getName());
        // Called by reflection because the copied OaidHelper is a different class from the one
        // imported here.
        helper.getMethod("refreshId", int.class, String.class).invoke(helper.getConstructor().newInstance(), 1, null);
        Field oaid = helper.getField("oaid");
        waitFor(() -> oaid.get(null) != null);
        assertEquals("kept-oaid", oaid.get(null));
        assertEquals(Arrays.asList("onMsaOaidInitFailed[-1, 未找到 MSA OAID SDK]"), events);
    }

    @Test
    public void emptyOrInvalidCertGives1008616() {
        // An empty certificate and one whose package name was replaced both fail init, each with
        // code 1008616.
        new MsaSdkLatestProvider().init(ctx, "");
        new MsaSdkLatestProvider().init(ctx, cert.replace(ctx.getPackageName(), "other.app"));
        String failed = "onMsaOaidInitFailed[1008616, 证书未初始化或证书无效]";
        assertEquals(Arrays.asList(failed, failed), events);
    }

    @Test
    public void asyncInitRetriesEvery200msUntilSupplierArrives() {
        MdidSdkHelper.setAsyncDelay(500);
        MsaSdkLatestProvider p = new MsaSdkLatestProvider();
        p.init(ctx, cert);
        p.getAaid(id -> answers.add(id));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(550));
        // tries at 0, 200 and 400 ms; the supplier came at 500, the next try at 600 answers
        assertEquals(3, ShadowLog.getLogsForTag("DeviceInfo").stream()
                .filter(e -> e.msg.startsWith("wait msa oaid init finish")).count());
        assertTrue(answers.isEmpty());
        // 600 ms in total: the try after the supplier arrived answers the waiting aaid request
        // with a non-empty id.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).isEmpty());
        // The asynchronous init reports a different success code from the synchronous one in
        // msaSdkInitsAndAnswersIds.
        assertEquals(Arrays.asList("onMsaOaidInitSuccess[1008614, 调用成功，获取接口是异步的]"), events);
    }

    @Test
    public void timeoutEventOnceWhileOaidIsNull() {
        OaidHelper.oaidRequested.set(true); // a request runs and has not answered
        // With a request marked as running, both calls are answered with an empty id once 3 s have
        // passed.
        new OaidHelper().requestId(1, l(1));
        new OaidHelper().requestId(1, l(1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("1=", "1="), answers);
        // Two timed-out requests give only one timeout event; setUp resets the notified flag, so
        // this holds in each test.
        assertEquals(Arrays.asList("onGetOaidTimeout"), events);
    }

    @Test
    public void cachedIdOnAndOffMainThread() throws Exception {
        OaidHelper.oaid = "mem-oaid";
        OaidHelper helper = new OaidHelper();
        // On the main thread a cached read answers at once: the oaid from memory, and the unset
        // vaid as null.
        helper.getCachedId(1, l(1));
        helper.getCachedId(2, l(2));
        assertEquals(Arrays.asList("1=mem-oaid", "2=null"), answers);
        Thread t = new Thread(() -> helper.getCachedId(2, l(2)));
        t.start();
        t.join();
        // Off the main thread the answer is posted and arrives only when the main looper runs. It
        // then carries an empty string rather than null.
        assertEquals(2, answers.size());
        shadowOf(getMainLooper()).idle();
        assertEquals("2=", answers.get(2));
    }
}
