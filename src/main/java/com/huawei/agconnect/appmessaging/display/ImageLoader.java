/*
 * Loads a message image into its ImageView through one lazily built Picasso instance and reports
 * the outcome through a Picasso Callback. Every load is tagged with an activity class, so cancel()
 * can stop all loads started for that activity, and a missing URL is settled at once without a
 * request.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.model.MessageType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads message images with Picasso, tagged by the activity class they are shown over.
 */
public class ImageLoader {
    private static Picasso picasso;

    /**
     * Built on first use from the application context, so it does not hold the calling activity;
     * the lock makes concurrent first calls build one instance.
     */
    private static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    /**
     * Cancels the loads started for that activity class.
     */
    public static void cancel(Class<? extends Activity> tag) {
        // A null picasso means no load has started yet, so there is nothing to cancel.
        if (tag != null && picasso != null) {
            picasso.cancelTag(tag);
        }
    }

    /**
     * A banner or card without an image hides the view and goes on; a picture message needs its image.
     */
    public static void load(MessageType type, ImageView view, String url, Class<? extends Activity> tag, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (type == MessageType.PICTURE) {
                // The callback must be non-null here, since both branches call it.
                callback.onError(new IllegalArgumentException("picture message without image"));
            } else {
                view.setVisibility(View.GONE);
                callback.onSuccess();
            }
            return;
        }
        // Picasso calls onSuccess or onError when the request ends, unless cancel(tag) stops it
        // first.
        getPicasso(view.getContext()).load(url).tag(tag).into(view, callback);
    }
}
