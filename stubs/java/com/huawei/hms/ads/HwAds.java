// Stand-in for HUAWEI's ads SDK: the global ad service, kept in memory (its context and request options).
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    private static Context context;
    /**
     * Only stores the context; the SDK's init starts the ads service.
     */
    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    /** For tests: the application context init was given, or null. */
    public static Context getContext() {
        return context;
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}
