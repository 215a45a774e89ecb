/*
 * Builds an event report from the shared request fields plus the event id and the extra map as
 * JSON text, and posts it with a log-only callback.
 */
package com.game.usdk.manager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts SDK events (event id plus extra as JSON text) to the SDK server.
 */
public class EventManager {

    public static void postEvent(int eventId, HashMap<String, String> extra) {
        HashMap<String, String> fields = DataReportManager.fields();
        // The id is sent as decimal text, so 7 becomes "7". A null extra becomes "{}".
        fields.put("event_id", String.valueOf(eventId));
        fields.put("extra", extra == null ? "{}" : new JSONObject(extra).toString());
        DataReportManager.post(DataReportManager.getInstance().getContext(), "c=sdk-event&a=report",
                fields, DataReportManager.logOnly("event " + eventId));
    }
}
