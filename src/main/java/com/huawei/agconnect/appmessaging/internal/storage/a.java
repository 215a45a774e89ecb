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
public class a {
    private static final a a = new a();
    private String c;
    private AppMessagingResponse b;

    private a() {
    }

    /**
     * Returns null both when nothing is stored and when decoding fails, so a broken entry reads
     * the same as an empty store.
     */
    private AppMessagingResponse a(String key) {
        AppMessagingResponse appMessagingResponse;
        StringBuilder sb;
        String message;
        Class cls = String.class;
        String json = (String) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging", key, cls, null, AgcCrypto.class);
        try {
            if (!TextUtils.isEmpty(json)) {
                appMessagingResponse = (AppMessagingResponse) JSONDecodeUtil.getObject(json, AppMessagingResponse.class);
                return appMessagingResponse;
            }
            return null;
        } catch (JSONException e) {
            sb = new StringBuilder();
            sb.append("AppMessagingResponse JSON Exception:");
            message = e.getMessage();
            sb.append(message);
            Logger.e("StoredMessageManager", sb.toString());
            return null;
        } catch (IllegalAccessException e) {
            sb = new StringBuilder();
            sb.append("AppMessagingResponse Illegal:");
            message = e.getMessage();
            sb.append(message);
            Logger.e("StoredMessageManager", sb.toString());
            return null;
        } catch (InstantiationException e) {
            sb = new StringBuilder();
            sb.append("AppMessagingResponse Instantiation:");
            message = e.getMessage();
            sb.append(message);
            Logger.e("StoredMessageManager", sb.toString());
            return null;
        }
    }

    public static a a() {
        return a;
    }

    /**
     * The in-memory copy is replaced before storage is touched. Passing null deletes the stored
     * entry. If encoding fails, the failure is only logged and the previous stored value stays in
     * place.
     */
    private void b(AppMessagingResponse appMessagingResponse) {
        this.b = appMessagingResponse;
        if (appMessagingResponse == null) {
            SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging", this.c);
            return;
        }
        try {
            SharedPrefUtil.getInstance().put("com.huawei.agc.appmessaging", this.c, String.class, new JSONEncodeUtil(true, true).toJson(this.b), AgcCrypto.class);
            Logger.d("StoredMessageManager", "save AppMessagingResponse success");
        } catch (JSONException e) {
            Logger.e("StoredMessageManager", "save AppMessagingResponse error:" + e.getMessage());
        }
    }

    /**
     * On first save the response is stored as given. After that, the response must be non-null,
     * because getRet() is called on it.
     */
    public void a(AppMessagingResponse appMessagingResponse) {
        if (this.b == null) {
            b(appMessagingResponse);
        } else if (appMessagingResponse.getRet() != null && appMessagingResponse.getRet().getCode() == 205070338) {
            // only the expiry changed: keep the stored messages
            this.b.setExpireTime(appMessagingResponse.getExpireTime());
            b(this.b);
        } else {
            b(appMessagingResponse);
        }
    }

    /**
     * Must run before any save, because it sets the key that b(AppMessagingResponse) writes under.
     */
    public void b() {
        Logger.d("StoredMessageManager", "init");
        this.c = "response_" + AGConnectInstance.getInstance().getIdentifier();
        this.b = a(this.c);
        // move the legacy entry of the default instance to its per-instance key
        if (this.b == null && "DEFAULT_INSTANCE".equals(AGConnectInstance.getInstance().getIdentifier())) {
            AppMessagingResponse appMessagingResponse = (AppMessagingResponse) SharedPrefUtil.getInstance().get("com.huawei.agc.appmessaging", "response", AppMessagingResponse.class, null, AgcCrypto.class);
            if (appMessagingResponse != null) {
                // this.b is null here, so the legacy value is saved unchanged under the new key.
                // The legacy key is removed only after that save.
                a(appMessagingResponse);
                SharedPrefUtil.getInstance().remove("com.huawei.agc.appmessaging", "response");
            }
        }
    }

    public AppMessagingResponse c() {
        return this.b;
    }
}
