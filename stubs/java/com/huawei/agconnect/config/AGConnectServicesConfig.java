// Stand-in for HUAWEI AGConnect core: the app's settings read from assets/agconnect-services.json.
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.common.api.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject config = new JSONObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Logger.e("AGConnectServicesConfig", "read agconnect-services.json failed: " + e.getMessage());
        }
        return new AGConnectServicesConfig(config);
    }

    // path like "client/app_id"; null when a part is missing
    public String getString(String path) {
        Object value = config;
        for (String part : path.split("/")) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).opt(part);
        }
        return value == null ? null : value.toString();
    }
}
