/*
 * Looks up resource ids by name at run time, so layouts and views can be found by string. init()
 * must run first with any context; until then every lookup gives -1, which MessageInflater's
 * layout check rejects and for which findViewById finds no view.
 */
package com.huawei.agconnect.appmessaging.display;

import android.content.Context;
import android.text.TextUtils;

public class ResourceUtil {
    /**
     * Static state shared by every lookup; a later init() replaces it.
     */
    private static Context context;
    private static String packageName;

    // layout resource id by name
    public static int getLayoutId(String resourceName) {
        return getIdentifier(resourceName, "layout");
    }

    /**
     * Returns -1 before init(Context) has run or when the package name is empty. getIdentifier itself
     * returns 0 when no resource matches.
     */
    private static int getIdentifier(String resourceName, String resourceType) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }

        // Example: getLayoutId("appmessaging_banner") asks for a layout of that name in
        // packageName and gives 0 if there is none.
        return context.getResources().getIdentifier(resourceName, resourceType, packageName);
    }

    /**
     * Init with the context used to look up resources
     *
     * @param context ui context
     */
    public static void init(Context context) {
        // A null context leaves the earlier context and package name unchanged. Only the
        // application context is kept, and lookups use this context's package.
        if (context != null) {
            ResourceUtil.context = context.getApplicationContext();
            packageName = context.getPackageName();
        }
    }

    // view id resource by name
    public static int getViewId(String resourceName) {
        return getIdentifier(resourceName, "id");
    }
}
