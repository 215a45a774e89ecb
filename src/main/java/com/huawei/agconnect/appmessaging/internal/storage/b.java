package com.huawei.agconnect.appmessaging.internal.storage;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a read record per message id, holding the last time and a count, in one cache per instance
 * identifier.
 */
public class b {
    private static final b b = new b();
    private String c_3;
    @SharedPreference(crypto = AgcCrypto.class, fileName = "com.huawei.agc.appmessaging.readed", isDynamic = true, key = "readed")
    ReadedMessageCache a;

    public static b a() {
        return b;
    }

    /**
     * Every change is written back through c.a().a(this, this.c_3). A null cache also calls
     * c.a().a(this.c_3) before that write.
     */
    private synchronized void a(ReadedMessageCache readedMessageCache) {
        this.a = readedMessageCache;
        if (this.a == null) {
            c.a().a(this.c_3);
        }
        c.a().a(this, this.c_3);
    }

    /**
     * The first call for an id stores a new record with the given time. Later calls overwrite the
     * time and add one to the count. The cache is created on demand.
     */
    public synchronized void a(long id, long time) {
        if (this.a == null) {
            this.a = new ReadedMessageCache();
            this.a.a().put(Long.valueOf(id), new ReadedMessage(id, time));
        } else {
            ReadedMessage readedMessage = (ReadedMessage) this.a.a().get(Long.valueOf(id));
            if (readedMessage != null) {
                readedMessage.a(time);
                readedMessage.a(readedMessage.b() + 1);
            } else {
                this.a.a().put(Long.valueOf(id), new ReadedMessage(id, time));
            }
        }
        a(this.a);
    }

    /**
     * Ids without a record are skipped. Nothing is written when no cache is loaded. The list must
     * be non-null.
     */
    public void a(List<Long> list) {
        if (this.a != null) {
            for (Long l : list) {
                if (this.a.a().get(l) != null) {
                    this.a.a().remove(l);
                }
            }
            a(this.a);
        }
    }

    public boolean a(long id) {
        ReadedMessageCache readedMessageCache = this.a;
        return readedMessageCache != null && readedMessageCache.a().get(Long.valueOf(id)) != null;
    }

    /**
     * Returns 0 when the id has no record.
     */
    public long b(long id) {
        if (this.a != null) {
            ReadedMessage readedMessage = (ReadedMessage) this.a.a().get(Long.valueOf(id));
            if (readedMessage != null) {
                return readedMessage.a();
            }
        }
        return 0L;
    }

    public void b() {
        // Must run before any write, because this.c_3 names the per-instance key.
        this.c_3 = AGConnectInstance.getInstance().getIdentifier();
        this.a = (ReadedMessageCache) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging.readed", "readed_" + this.c_3, ReadedMessageCache.class, null, AgcCrypto.class);
        // move the legacy entry of the default instance to its per-instance key
        if (this.a == null && "DEFAULT_INSTANCE".equals(AGConnectInstance.getInstance().getIdentifier())) {
            ReadedMessageCache readedMessageCache = (ReadedMessageCache) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging.readed", "readed", ReadedMessageCache.class, null, AgcCrypto.class);
            if (readedMessageCache != null) {
                a(readedMessageCache);
                SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging.readed", "readed");
            }
        }
    }

    /**
     * Returns 0 when the id has no record.
     */
    public long c(long id) {
        if (this.a != null) {
            ReadedMessage readedMessage = (ReadedMessage) this.a.a().get(Long.valueOf(id));
            if (readedMessage != null) {
                return readedMessage.b();
            }
        }
        return 0L;
    }

    /**
     * Returns one map per record, with "id" and "time" entries. The list is empty when no cache is
     * loaded.
     */
    public List<Map<String, Long>> c() {
        ArrayList arrayList = new ArrayList();
        ReadedMessageCache readedMessageCache = this.a;
        if (readedMessageCache != null && readedMessageCache.a() != null) {
            for (Map.Entry entry : this.a.a().entrySet()) {
                HashMap hashMap = new HashMap();
                hashMap.put("id", entry.getKey());
                hashMap.put("time", ((ReadedMessage) entry.getValue()).a());
                arrayList.add(hashMap);
            }
        }
        return arrayList;
    }

    /**
     * The cache is written back even when the id had no record.
     */
    public void d(long id) {
        if (this.a != null) {
            if (this.a.a().get(Long.valueOf(id)) != null) {
                this.a.a().remove(Long.valueOf(id));
            }
            a(this.a);
        }
    }

    private b() {
    }
}
