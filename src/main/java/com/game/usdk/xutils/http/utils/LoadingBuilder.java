/*
 * Builds a title-less dialog in code, with a progress spinner and the message side by side. It
 * returns the dialog unshown, so the caller shows and dismisses it.
 */
package com.game.usdk.xutils.http.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框: a spinner beside the message, not cancelable.
 */
public class LoadingBuilder {

    public static Dialog createDialog(Context context, String message) {
        // 16 dp in pixels, truncated; for example, density 2.75 gives 44 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Not cancelable, so the back key cannot close it; it stays until code dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }
}
