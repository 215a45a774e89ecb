/*
 * Launches WebViewActivity with the url and title packed as intent extras.
 */
package com.game.usdk.weidget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WebViewUtils {

    /** Opens url in the SDK's in-app WebView page; title (if any) and extras go along. */
    public static void startWebView(Context context, String url, String title, Bundle extras) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (extras != null) {
            // Caller extras go in first, so url or title keys inside them are overwritten by the
            // arguments.
            intent.putExtras(extras);
        }
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
