package com.huawei.agconnect.appmessaging.display.a;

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
public class a {
    private static Picasso b;

    private static synchronized Picasso a(Context context) {
        if (b == null) {
            b = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return b;
    }

    /**
     * Cancels the loads started for that activity class.
     */
    public static void a(Class<? extends Activity> tag) {
        if (tag != null && b != null) {
            b.cancelTag(tag);
        }
    }

    /**
     * A banner or card without an image hides the view and goes on; a picture message needs its image.
     */
    public static void a(MessageType type, ImageView view, String url, Class<? extends Activity> tag, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (type == MessageType.PICTURE) {
                callback.onError(new IllegalArgumentException("picture message without image"));
            } else {
                view.setVisibility(View.GONE);
                callback.onSuccess();
            }
            return;
        }
        a(view.getContext()).load(url).tag(tag).into(view, callback);
    }
}
