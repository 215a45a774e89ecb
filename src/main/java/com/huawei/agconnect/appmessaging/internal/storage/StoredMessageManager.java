/*
 * Keeps the last in-app messaging response for the current instance. init() builds the storage key
 * from the instance identifier and loads any stored JSON. save() either merges into the held
 * response or replaces it, and write() mirrors the result to the "com.huawei.agc.appmessaging"
 * preference file as JSON text. getResponse() returns only the in-memory copy, so callers see null
 * until init() finds an entry or save() runs.
 */
package com.huawei.agconnect.appmessaging.internal.storage;

import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;
import com.huawei.agconnect.https.adapter.JSONDecodeUtil;
import com.huawei.agconnect.https.adapter.JSONEncodeUtil;

import org.json.JSONException;

/**
 * Holds one AppMessagingResponse for the current instance. It is kept in memory and also stored
 * encrypted under a key that includes the instance identifier.
 */
public class StoredMessageManager {
    private static final StoredMessageManager INSTANCE = new StoredMessageManager();
    /**
     * Set only by init(); it stays null before that call.
     */
    private String key;
    /**
     * Also the base that save() updates when only the expire time changes.
     */
    private AppMessagingResponse response;

    private StoredMessageManager() {
    }

    /**
     * Returns null both when nothing is stored and when decoding fails, so a broken entry reads
     * the same as an empty store.
     */
    private AppMessagingResponse read(String key) {
        // Stored as JSON text, so it is read as a String and decoded here; a missing or empty
        // string gives null.
        String json = (String) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging", key, String.class, null, AgcCrypto.class);
        try {
            if (!TextUtils.isEmpty(json)) {
                return (AppMessagingResponse) JSONDecodeUtil.getObject(json, AppMessagingResponse.class);
            }
            return null;
        } catch (JSONException e) {
            Logger.e("StoredMessageManager", "AppMessagingResponse JSON Exception:" + e.getMessage());
            return null;
        } catch (IllegalAccessException e) {
            Logger.e("StoredMessageManager", "AppMessagingResponse Illegal:" + e.getMessage());
            return null;
        } catch (InstantiationException e) {
            Logger.e("StoredMessageManager", "AppMessagingResponse Instantiation:" + e.getMessage());
            return null;
        }
    }

    public static StoredMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The in-memory copy is replaced before storage is touched. Passing null deletes the stored
     * entry. If encoding fails, the failure is only logged and the previous stored value stays in
     * place.
     */
    private void write(AppMessagingResponse appMessagingResponse) {
        this.response = appMessagingResponse;
        if (appMessagingResponse == null) {
            SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging", this.key);
            return;
        }
        try {
            // The JSON is encoded again on every write and overwrites the same key, so only one
            // response is kept per instance.
            SharedPrefUtil.getInstance().put("com.huawei.agc.appmessaging", this.key, String.class, new JSONEncodeUtil(true, true).toJson(this.response), AgcCrypto.class);
            Logger.d("StoredMessageManager", "save AppMessagingResponse success");
        } catch (JSONException e) {
            Logger.e("StoredMessageManager", "save AppMessagingResponse error:" + e.getMessage());
        }
    }

    /**
     * On first save the response is stored as given. After that, the response must be non-null,
     * because getRet() is called on it.
     */
    public void save(AppMessagingResponse appMessagingResponse) {
        // Example: while a response is held, an incoming response with ret code 205070338 only
        // copies its expire time into the held one. Any other response, including one with a null
        // ret, replaces the held response.
        if (this.response == null) {
            write(appMessagingResponse);
        } else if (appMessagingResponse.getRet() != null && appMessagingResponse.getRet().getCode() == 205070338) {
            // only the expiry changed: keep the stored messages
            this.response.setExpireTime(appMessagingResponse.getExpireTime());
            // Rewriting the held object stores the new expire time together with the messages that
            // were already held.
            write(this.response);
        } else {
            write(appMessagingResponse);
        }
    }

    /**
     * Must run before any save, because it sets the key that write(AppMessagingResponse) writes under.
     */
    public void init() {
        Logger.d("StoredMessageManager", "init");
        // For identifier "DEFAULT_INSTANCE" the key is "response_DEFAULT_INSTANCE".
        this.key = "response_" + AGConnectInstance.getInstance().getIdentifier();
        this.response = read(this.key);
        // move the legacy entry of the default instance to its per-instance key
        if (this.response == null && "DEFAULT_INSTANCE".equals(AGConnectInstance.getInstance().getIdentifier())) {
            // The bare key is read with AppMessagingResponse as its type, unlike read(), which
            // decodes a JSON string.
            AppMessagingResponse appMessagingResponse = (AppMessagingResponse) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging", "response", AppMessagingResponse.class, null, AgcCrypto.class);
            if (appMessagingResponse != null) {
                // this.response is null here, so the legacy value is saved unchanged under the new key.
                // The legacy key is removed only after that save.
                save(appMessagingResponse);
                SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging", "response");
            }
        }
    }

    public AppMessagingResponse getResponse() {
        return this.response;
    }
}
