/*
 * Central reporting helper. One singleton holds the application context and a lazily read
 * GameChannel. Static helpers read the settings asset, build the common request fields and post
 * them to the SDK server. AntiAddictionManager, AppQualityManager and EventManager all go through
 * fields, post and logOnly, so a change here reaches every report. getContext stays null until
 * init runs.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.galrotor.component.deviceinfo.oaid.OaidHelper;
import com.game.usdk.GameUSDK;
import com.game.usdk.model.GameChannel;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the app context and the game channel of the settings asset, and posts the SDK's reports.
 */
public class DataReportManager {
    /** Every SDK server endpoint is this plus its "c=...&a=..." query. */
    public static final String SERVER = "https://gameapi.sdk.example/index.php?";
    private static final DataReportManager instance = new DataReportManager();
    private Context context;
    private GameChannel gameChannel;

    public static DataReportManager getInstance() {
        return instance;
    }

    /** GameUSDK.init hands the app context over; the settings asset is read through it. */
    public void init(Context context) {
        // The application context is kept, not the activity, so this static singleton does not
        // hold on to the activity.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The settings asset gameusdk_config.json; empty when it cannot be read. */
    public static JSONObject readSettings(Context context) {
        // try-with-resources closes the asset stream on every path, including a JSON parse
        // failure.
        try (InputStream in = context.getAssets().open("gameusdk_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, ending the loop. Bytes are gathered first and
            // decoded once, so a UTF-8 character split across two chunks stays intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            LoggerU.e("read gameusdk_config.json failed: " + e);
            // Any failure (missing asset, IO error or bad JSON) yields an empty object, so
            // callers' opt lookups fall back to their defaults.
            return new JSONObject();
        }
    }

    /** The "channel" of the settings; kept once read, empty fields while it cannot be read. */
    public GameChannel getGameChannel() {
        // Only a successfully read channel is cached. A blank result is rebuilt on each call, so a
        // call after init can still read the asset.
        if (gameChannel != null) {
            return gameChannel;
        }
        GameChannel channel = new GameChannel();
        // context is null until init, and then no read is attempted.
        JSONObject json = context == null ? null : readSettings(context).optJSONObject("channel");
        if (json == null) {
            return channel;
        }
        // Missing keys become "" through optString, matching GameChannel's defaults.
        channel.c_game_id = json.optString("c_game_id");
        channel.fx_c_game_id = json.optString("fx_c_game_id");
        channel.referer = json.optString("referer");
        channel.referer_param = json.optString("referer_param");
        channel.ad_param = json.optString("ad_param");
        return gameChannel = channel;
    }

    /** The fields every request to the SDK server starts with: appid, pid and the device's OAID. */
    public static HashMap<String, String> fields() {
        // A fresh map on each call, so callers add their own keys without affecting other reports.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("appid", GameUSDK.getInstance().getAppId());
        fields.put("pid", GameUSDK.getInstance().getPlatformId());
        // The value is read at call time, not kept here.
        fields.put("oaid", OaidHelper.oaid);
        return fields;
    }

    /** Posts the fields to "c=...&a=..." of the SDK server. */
    public static void post(Context context, String endpoint, HashMap<String, String> fields, SDKNetworkCallback callback) {
        // The endpoint is appended as is: "c=sdk-event&a=report" gives SERVER followed by that
        // query.
        new SDKNetworkApi(context).postRequest(SERVER + endpoint, fields, callback);
    }

    /** A callback that only logs the answer of a report. */
    public static SDKNetworkCallback logOnly(final String name) {
        // Results are only logged; nothing is retried or passed back to the caller that reported.
        return new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String result) {
                LoggerU.d(name + " reported: " + result);
            }

            @Override
            public void onError(int code, String message, String result) {
                LoggerU.w(name + " report error, code: " + code + ", message: " + message);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.w(name + " report net error: " + errorMsg);
            }
        };
    }
}
