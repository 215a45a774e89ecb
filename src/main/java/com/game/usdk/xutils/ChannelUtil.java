/*
 * Looks up the channel name in the settings JSON from DataReportManager.readSettings. It uses
 * optJSONObject and optString, so a missing entry never throws here.
 */
package com.game.usdk.xutils;

import android.content.Context;

import com.game.usdk.manager.DataReportManager;

import org.json.JSONObject;

public class ChannelUtil {

    /** The channel name: "referer" of the settings asset's "channel", "" if absent. */
    public static String getChannel(Context context) {
        JSONObject channel = DataReportManager.readSettings(context).optJSONObject("channel");
        return channel == null ? "" : channel.optString("referer");
    }
}
