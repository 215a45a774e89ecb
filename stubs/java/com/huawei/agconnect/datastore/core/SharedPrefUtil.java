// Stand-in for HUAWEI AGConnect datastore: values in SharedPreferences, objects as JSON, sealed by the crypto class.
package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.https.adapter.JSONDecodeUtil;
import com.huawei.agconnect.https.adapter.JSONEncodeUtil;

public class SharedPrefUtil {
    private static final SharedPrefUtil INSTANCE = new SharedPrefUtil();

    public static SharedPrefUtil getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences(String fileName) {
        return AGConnectInstance.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // defValue when nothing is stored or the stored text cannot be opened or decoded
    public Object get(String fileName, String key, Class type, Object defValue, Class crypto) {
        String stored = preferences(fileName).getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            String text = crypto == null ? stored : new AgcCrypto(AGConnectInstance.getInstance().getContext()).decrypt(stored);
            return type == String.class ? text : JSONDecodeUtil.getObject(text, type);
        } catch (Exception e) {
            Logger.e("SharedPrefUtil", "read " + key + " failed: " + e);
            return defValue;
        }
    }

    public boolean put(String fileName, String key, Class type, Object value, Class crypto) {
        try {
            String text = type == String.class ? (String) value : new JSONEncodeUtil(true, true).toJson(value);
            if (crypto != null) {
                text = new AgcCrypto(AGConnectInstance.getInstance().getContext()).encrypt(text);
            }
            return preferences(fileName).edit().putString(key, text).commit();
        } catch (Exception e) {
            Logger.e("SharedPrefUtil", "write " + key + " failed: " + e);
            return false;
        }
    }

    public void remove(String fileName, String key) {
        preferences(fileName).edit().remove(key).commit();
    }
}
