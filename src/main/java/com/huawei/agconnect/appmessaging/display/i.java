package com.huawei.agconnect.appmessaging.display;

import android.content.Context;
import android.text.TextUtils;

public class i {
    private static Context a;
    private static String b;

    // layout resource id by name
    public static int a(String resourceName) {
        return a(resourceName, "layout");
    }

    /**
     * Returns -1 before a(Context) has run or when the package name is empty. getIdentifier itself
     * returns 0 when no resource matches.
     */
    private static int a(String resourceName, String resourceType) {
        if (a == null || TextUtils.isEmpty(b)) {
            return -1;
        }

        return a.getResources().getIdentifier(resourceName, resourceType, b);
    }

    /**
     * Init with the context used to look up resources
     *
     * @param context ui context
     */
    public static void a(Context context) {
        // A null context leaves the earlier context and package name unchanged. Only the
        // application context is kept, and lookups use this context's package.
        if (context != null) {
            a = context.getApplicationContext();
            b = context.getPackageName();
        }
    }

    // view id resource by name
    public static int b(String resourceName) {
        return a(resourceName, "id");
    }
}
