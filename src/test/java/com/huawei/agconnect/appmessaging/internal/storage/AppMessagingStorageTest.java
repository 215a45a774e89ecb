package com.huawei.agconnect.appmessaging.internal.storage;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;
import com.huawei.agconnect.https.adapter.JSONDecodeUtil;
import com.huawei.agconnect.https.adapter.JSONEncodeUtil;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMessagingStorageTest {
    private static final String F = "com.huawei.agc.appmessaging";
    private static final String M7 = "{'id':7,'messageType':'CARD','title':'T'}";

    @Before
    public void setUp() {
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
    }

    private static AppMessagingResponse resp(int code, long expire, String messages) throws Exception {
        return (AppMessagingResponse) JSONDecodeUtil.getObject(
                "{'ret':{'code':" + code + "},'expireTime':" + expire + ",'messages':[" + messages + "]}", AppMessagingResponse.class);
    }

    private static String json(Object o) throws Exception {
        return new JSONEncodeUtil(true, true).toJson(o);
    }

    private static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
    }

    @Test
    public void responseAndReadRecordsSurviveReload() throws Exception {
        a.a().b();
        a.a().a(resp(0, 100, M7));
        b.a().b();
        b.a().a(7, 1000);
        b.a().a(7, 2000);
        b.a().a(8, 3000);
        b.a().a(7, 4000);
        String raw = prefs(F).getString("response_DEFAULT_INSTANCE", "");
        assertFalse(raw.isEmpty() || raw.contains("expireTime"));
        a.a().b();
        b.a().b();
        assertEquals(json(resp(0, 100, M7)), json(a.a().c()));
        assertEquals(3, b.a().c(7));
        assertEquals(4000, b.a().b(7));
        assertEquals(1, b.a().c(8));
        assertEquals(2, b.a().c().size());
        b.a().d(7);
        b.a().a(Arrays.asList(8L, 9L));
        b.a().b();
        assertFalse(b.a().a(7) || b.a().a(8));
    }

    @Test
    public void legacyKeysMoveToInstanceKeys() throws Exception {
        SharedPrefUtil.getInstance().put(F, "response", AppMessagingResponse.class, resp(0, 5, M7), AgcCrypto.class);
        ReadedMessageCache cache = new ReadedMessageCache();
        cache.a().put(3L, new ReadedMessage(3, 30));
        SharedPrefUtil.getInstance().put(F + ".readed", "readed", ReadedMessageCache.class, cache, AgcCrypto.class);
        a.a().b();
        b.a().b();
        assertEquals(json(resp(0, 5, M7)), json(a.a().c()));
        assertEquals(30, b.a().b(3));
        assertEquals(Collections.singleton("response_DEFAULT_INSTANCE"), prefs(F).getAll().keySet());
        assertEquals(Collections.singleton("readed_DEFAULT_INSTANCE"), prefs(F + ".readed").getAll().keySet());
    }

    @Test
    public void expiryOnlyUpdateKeepsMessages() throws Exception {
        a.a().b();
        a.a().a(resp(0, 100, M7));
        a.a().a(resp(205070338, 900, ""));
        a.a().b();
        assertEquals(json(resp(0, 900, M7)), json(a.a().c()));
        a.a().a(resp(1, 50, ""));
        assertEquals(json(resp(1, 50, "")), json(a.a().c()));
    }
}
