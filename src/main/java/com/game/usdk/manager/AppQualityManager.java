/*
 * Builds a quality report from the shared request fields plus the event name and the extra map as
 * JSON text, then posts it with a log-only callback.
 */
package com.game.usdk.manager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts quality reports (event name plus extra as JSON text) to the SDK server.
 */
public class AppQualityManager {

    public static void report(AppQualityEvent event, HashMap<String, String> extra) {
        HashMap<String, String> fields = DataReportManager.fields();
        fields.put("event", event.name());
        // A null extra is sent as "{}"; a map holding k=v becomes {"k":"v"}.
        fields.put("extra", extra == null ? "{}" : new JSONObject(extra).toString());
        DataReportManager.post(DataReportManager.getInstance().getContext(), "c=sdk-quality&a=report",
                fields, DataReportManager.logOnly("quality " + event));
    }
}
