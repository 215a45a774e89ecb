/*
 * Robolectric tests that StoredMessageManager and ReadedMessageManager keep their data in
 * SharedPreferences. Each test writes through the managers, calls init again to reload from the
 * files, and compares what comes back, with responses compared by their encoded JSON. resp builds
 * a response from a ret code, an expireTime and a message list, and prefs opens a preference file
 * directly to check which keys were written.
 */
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

    /**
     * An empty messages string gives an empty list, as in resp(1, 50, "").
     */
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
        StoredMessageManager.getInstance().init();
        StoredMessageManager.getInstance().save(resp(0, 100, M7));
        ReadedMessageManager.getInstance().init();
        // Message 7 is read at 1000, 2000 and 4000 and message 8 at 3000, so 7 counts 3 with time
        // 4000, 8 counts 1, and there are 2 records.
        ReadedMessageManager.getInstance().markRead(7, 1000);
        ReadedMessageManager.getInstance().markRead(7, 2000);
        ReadedMessageManager.getInstance().markRead(8, 3000);
        ReadedMessageManager.getInstance().markRead(7, 4000);
        String raw = prefs(F).getString("response_DEFAULT_INSTANCE", "");
        // The stored value exists but is not plain JSON, since the field name expireTime does not
        // appear in it.
        assertFalse(raw.isEmpty() || raw.contains("expireTime"));
        // Calling init again reloads both managers from preferences, so the checks below read what
        // was persisted.
        StoredMessageManager.getInstance().init();
        ReadedMessageManager.getInstance().init();
        assertEquals(json(resp(0, 100, M7)), json(StoredMessageManager.getInstance().getResponse()));
        assertEquals(3, ReadedMessageManager.getInstance().getCount(7));
        assertEquals(4000, ReadedMessageManager.getInstance().getTime(7));
        assertEquals(1, ReadedMessageManager.getInstance().getCount(8));
        assertEquals(2, ReadedMessageManager.getInstance().getRecords().size());
        ReadedMessageManager.getInstance().remove(7);
        // Removing 9, which was never read, goes through alongside 8, and the reload shows that
        // both removals persisted.
        ReadedMessageManager.getInstance().remove(Arrays.asList(8L, 9L));
        ReadedMessageManager.getInstance().init();
        assertFalse(ReadedMessageManager.getInstance().isRead(7) || ReadedMessageManager.getInstance().isRead(8));
    }

    @Test
    public void legacyKeysMoveToInstanceKeys() throws Exception {
        // Data written with AgcCrypto under the old keys response and readed is read on init and
        // then kept only under the _DEFAULT_INSTANCE keys, with the old keys gone.
        SharedPrefUtil.getInstance().put(F, "response", AppMessagingResponse.class, resp(0, 5, M7), AgcCrypto.class);
        ReadedMessageCache cache = new ReadedMessageCache();
        cache.getMessages().put(3L, new ReadedMessage(3, 30));
        SharedPrefUtil.getInstance().put(F + ".readed", "readed", ReadedMessageCache.class, cache, AgcCrypto.class);
        StoredMessageManager.getInstance().init();
        ReadedMessageManager.getInstance().init();
        assertEquals(json(resp(0, 5, M7)), json(StoredMessageManager.getInstance().getResponse()));
        assertEquals(30, ReadedMessageManager.getInstance().getTime(3));
        assertEquals(Collections.singleton("response_DEFAULT_INSTANCE"), prefs(F).getAll().keySet());
        assertEquals(Collections.singleton("readed_DEFAULT_INSTANCE"), prefs(F + ".readed").getAll().keySet());
    }

    @Test
    public void expiryOnlyUpdateKeepsMessages() throws Exception {
        StoredMessageManager.getInstance().init();
        StoredMessageManager.getInstance().save(resp(0, 100, M7));
        // This code with no messages updates only expireTime: after reload the response keeps code
        // 0 and message 7 with expireTime 900, whereas code 1 with no messages replaces the whole
        // response.
        StoredMessageManager.getInstance().save(resp(205070338, 900, ""));
        StoredMessageManager.getInstance().init();
        assertEquals(json(resp(0, 900, M7)), json(StoredMessageManager.getInstance().getResponse()));
        StoredMessageManager.getInstance().save(resp(1, 50, ""));
        assertEquals(json(resp(1, 50, "")), json(StoredMessageManager.getInstance().getResponse()));
    }
}
