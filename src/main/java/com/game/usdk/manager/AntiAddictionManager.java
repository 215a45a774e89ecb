/*
 * Singleton that keeps the player's pdata and builds the anti-addiction auth post on top of
 * DataReportManager's common fields. Agreement URLs come from the same settings asset.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Anti-addiction data of the player for the SDK server, and the agreement links.
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager instance = new AntiAddictionManager();
    private String pushPdata = "";

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    /** 1 = privacy policy, 2 = user agreement (settings asset); "" for other types. */
    public String getUserAgreementUrl(int type) {
        // Example: type 1 reads privacy_policy_url, while type 3 gives a null key and so "".
        String key = type == 1 ? "privacy_policy_url" : type == 2 ? "user_agreement_url" : null;
        Context context = DataReportManager.getInstance().getContext();
        // Also "" before DataReportManager.init, while no context exists, or when the asset lacks
        // the key.
        return key == null || context == null ? "" : DataReportManager.readSettings(context).optString(key);
    }

    /** The player's anti-addiction pdata, sent with the next auth request. */
    public void setPushPdata(String pdata) {
        pushPdata = pdata;
    }

    /** Posts uid (from the login's ext JSON), ext and pdata to the anti-addiction endpoint. */
    public void fxAuthControllerRequest(Context context, String ext) {
        HashMap<String, String> fields = DataReportManager.fields();
        try {
            // When ext is not a JSON object, uid is left out of the request; the rest is still
            // sent.
            fields.put("uid", new JSONObject(ext).optString("uid"));
        } catch (Exception e) {
            LoggerU.w("fcm auth: no uid in ext " + ext);
        }
        fields.put("ext", ext);
        // pushPdata is not cleared after sending, so every later request repeats it until
        // setPushPdata changes it.
        fields.put("pdata", pushPdata);
        DataReportManager.post(context, "c=sdk-fcm&a=auth", fields, DataReportManager.logOnly("fcm auth"));
    }
}
