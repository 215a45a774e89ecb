/*
 * Tracks which in-app messages have been read for the current instance. init() loads the cache,
 * and every later change goes through save(), which hands this whole object to SharedPrefWriter;
 * the annotated cache field is the part that gets stored. All methods share the singleton's one
 * cache field. A null cache stands for nothing read yet, so each reader returns an empty result,
 * false or 0 for it.
 */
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
public class ReadedMessageManager {
    private static final ReadedMessageManager INSTANCE = new ReadedMessageManager();
    /**
     * Suffix of the per-instance key: the writer stores the cache under "readed_" + identifier,
     * which is the same key init() reads.
     */
    private String identifier;
    /**
     * SharedPrefWriter finds this field by its annotation and passes AgcCrypto to SharedPrefUtil
     * when storing it; isDynamic makes the stored key carry the identifier.
     */
    @SharedPreference(crypto = AgcCrypto.class, fileName = "com.huawei.agc.appmessaging.readed", isDynamic = true, key = "readed")
    ReadedMessageCache cache;

    public static ReadedMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every change is written back through SharedPrefWriter.write(this, identifier). A null cache
     * also calls SharedPrefWriter.remove(identifier) before that write.
     */
    private synchronized void save(ReadedMessageCache readedMessageCache) {
        this.cache = readedMessageCache;
        if (this.cache == null) {
            SharedPrefWriter.getInstance().remove(this.identifier);
        }
        SharedPrefWriter.getInstance().write(this, this.identifier);
    }

    /**
     * The first call for an id stores a new record with the given time. Later calls overwrite the
     * time and add one to the count. The cache is created on demand.
     */
    public synchronized void markRead(long id, long time) {
        if (this.cache == null) {
            this.cache = new ReadedMessageCache();
            this.cache.getMessages().put(id, new ReadedMessage(id, time));
        } else {
            ReadedMessage readedMessage = this.cache.getMessages().get(id);
            // Example: markRead(7, 100) and then markRead(7, 250) leave one record for id 7 with
            // time 250 and count 2.
            if (readedMessage != null) {
                readedMessage.setTime(time);
                readedMessage.setCount(readedMessage.getCount() + 1);
            } else {
                this.cache.getMessages().put(id, new ReadedMessage(id, time));
            }
        }
        // Written back after every call, even when only the count changed.
        save(this.cache);
    }

    /**
     * Ids without a record are skipped. Nothing is written when no cache is loaded. The list must
     * be non-null.
     */
    public void remove(List<Long> list) {
        if (this.cache != null) {
            // Ids are removed one by one; a null element is looked up as a missing id and skipped.
            for (Long l : list) {
                if (this.cache.getMessages().get(l) != null) {
                    this.cache.getMessages().remove(l);
                }
            }
            // One write covers the whole list, even when none of the ids had a record.
            save(this.cache);
        }
    }

    public boolean isRead(long id) {
        ReadedMessageCache readedMessageCache = this.cache;
        // The field is read once into a local, so the null check and the lookup use the same cache
        // object.
        return readedMessageCache != null && readedMessageCache.getMessages().get(id) != null;
    }

    /**
     * Returns 0 when the id has no record.
     */
    public long getTime(long id) {
        if (this.cache != null) {
            ReadedMessage readedMessage = this.cache.getMessages().get(id);
            if (readedMessage != null) {
                return readedMessage.getTime();
            }
        }
        return 0L;
    }

    public void init() {
        // Must run before any write, because this.identifier names the per-instance key.
        this.identifier = AGConnectInstance.getInstance().getIdentifier();
        // The key "readed_" + identifier matches the one SharedPrefWriter builds from key
        // "readed", "_" and the dynamic key, so this reads back what save() stored. For identifier
        // "DEFAULT_INSTANCE" that is "readed_DEFAULT_INSTANCE". A missing entry leaves the cache
        // null.
        this.cache = (ReadedMessageCache) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging.readed", "readed_" + this.identifier, ReadedMessageCache.class, null, AgcCrypto.class);
        // move the legacy entry of the default instance to its per-instance key
        if (this.cache == null && "DEFAULT_INSTANCE".equals(AGConnectInstance.getInstance().getIdentifier())) {
            // The bare key "readed" is copied to the per-instance key by save(), and it is removed
            // only after that save has run.
            ReadedMessageCache readedMessageCache = (ReadedMessageCache) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging.readed", "readed", ReadedMessageCache.class, null, AgcCrypto.class);
            if (readedMessageCache != null) {
                save(readedMessageCache);
                SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging.readed", "readed");
            }
        }
    }

    /**
     * Returns 0 when the id has no record.
     */
    public long getCount(long id) {
        if (this.cache != null) {
            ReadedMessage readedMessage = this.cache.getMessages().get(id);
            if (readedMessage != null) {
                return readedMessage.getCount();
            }
        }
        return 0L;
    }

    /**
     * Returns one map per record, with "id" and "time" entries. The list is empty when no cache is
     * loaded.
     */
    public List<Map<String, Long>> getRecords() {
        // Copies id and time into fresh maps, so the count is not included and edits to the
        // returned list do not reach the cache.
        List<Map<String, Long>> arrayList = new ArrayList<>();
        ReadedMessageCache readedMessageCache = this.cache;
        if (readedMessageCache != null && readedMessageCache.getMessages() != null) {
            for (Map.Entry<Long, ReadedMessage> entry : this.cache.getMessages().entrySet()) {
                Map<String, Long> hashMap = new HashMap<>();
                hashMap.put("id", entry.getKey());
                hashMap.put("time", entry.getValue().getTime());
                arrayList.add(hashMap);
            }
        }
        return arrayList;
    }

    /**
     * The cache is written back even when the id had no record.
     */
    public void remove(long id) {
        if (this.cache != null) {
            if (this.cache.getMessages().get(id) != null) {
                this.cache.getMessages().remove(id);
            }
            save(this.cache);
        }
    }

    private ReadedMessageManager() {
    }
}
