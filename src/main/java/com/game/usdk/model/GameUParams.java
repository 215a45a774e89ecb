/*
 * Reads the settings asset once, at construction, through DataReportManager.readSettings. The
 * getters then answer from that snapshot, so later asset changes are not seen.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.manager.DataReportManager;

import org.json.JSONObject;

/**
 * SDK 参数（appid、appkey、pid、island），读自 assets/gameusdk_config.json。
 */
public class GameUParams {
    private final JSONObject json;

    public GameUParams(Context context) {
        json = DataReportManager.readSettings(context);
    }

    public String getString(String key) {
        // A missing key gives "", and getInt gives 0. An unreadable asset makes every key missing.
        return json.optString(key, "");
    }

    public int getInt(String key) {
        return json.optInt(key, 0);
    }
}
