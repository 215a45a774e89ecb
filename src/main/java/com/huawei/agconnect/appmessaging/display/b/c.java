package com.huawei.agconnect.appmessaging.display.b;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.display.b_2;
import com.huawei.agconnect.appmessaging.display.f;
import com.huawei.agconnect.appmessaging.display.g;
import com.huawei.agconnect.appmessaging.display.i;
import com.huawei.agconnect.appmessaging.display.layout.HAMFrameLayout;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the view of a message from the layout "appmessaging_" + its type, fills it in and lists
 * its actions: the view "appmessaging_action" opens the message's URL, "appmessaging_close" closes it.
 */
public class c {
    private final HAMFrameLayout a;
    private final ImageView b;
    private final String c;
    private final List<b_2> d;
    private final f e;

    private c(HAMFrameLayout view, ImageView imageView, String imageUrl, List<b_2> actions, f layoutSpec) {
        this.a = view;
        this.b = imageView;
        this.c = imageUrl;
        this.d = actions;
        this.e = layoutSpec;
    }

    /**
     * Null when the message has no type or its layout is not found. Large screens (smallest
     * width 600 dp) get the compat sizes of g.
     */
    public static c a(Activity activity, AppMessage message) {
        MessageType type = message.getMessageType();
        int layout = type == null ? -1 : i.a("appmessaging_" + type.name().toLowerCase(Locale.ROOT));
        if (layout <= 0) {
            return null;
        }
        HAMFrameLayout view = (HAMFrameLayout) LayoutInflater.from(activity).inflate(layout, null);
        a(view, "appmessaging_title", message.getTitle());
        a(view, "appmessaging_body", message.getBody());
        a(view, "appmessaging_action", message.getButtonText());

        List<b_2> actions = new ArrayList<>();
        View action = view.findViewById(i.b("appmessaging_action"));
        if (action != null) {
            actions.add(new b_2(action, message.getActionUrl(), b_2.a.CLICK));
        }
        View close = view.findViewById(i.b("appmessaging_close"));
        if (close != null) {
            actions.add(new b_2(close, null, b_2.a.DISMISS));
        }
        Configuration configuration = activity.getResources().getConfiguration();
        f layoutSpec = g.a(activity, type, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,
                configuration.smallestScreenWidthDp >= 600);
        return new c(view, (ImageView) view.findViewById(i.b("appmessaging_image")), message.getImageUrl(), actions,
                layoutSpec);
    }

    /**
     * Text views of the layout get the text, or are hidden when it is empty.
     */
    private static void a(View root, String id, String text) {
        View view = root.findViewById(i.b(id));
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public View b() {
        return a;
    }

    public String c() {
        return c;
    }

    public ImageView d() {
        return b;
    }

    public List<b_2> e() {
        return d;
    }

    public f f() {
        return e;
    }
}
