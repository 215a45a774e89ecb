/*
 * Finds a drawable's id by name at run time through Resources.getIdentifier, within the app's own
 * package.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

public class ResUtil {

    /**
     * The id of the app's drawable of that name, 0 when there is none.
     */
    public static int drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
