/*
 * Turns an AppMessage into a view ready to add plus the data the display code needs next.
 * inflate() finds the layout by type name, sets title, body and button text, collects the action
 * and close views as MessageActions, and asks LayoutSpecFactory for window sizes from the
 * activity's orientation and smallest width. The image URL and image view are only kept, for a
 * later image load, and the spec is read by DisplayManager when it adds the view.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
public class MessageInflater {
    private final HAMFrameLayout view;
    private final ImageView imageView;
    private final String imageUrl;
    private final List<MessageAction> actions;
    private final LayoutSpec layoutSpec;

    private MessageInflater(HAMFrameLayout view, ImageView imageView, String imageUrl, List<MessageAction> actions,
            LayoutSpec layoutSpec) {
        this.view = view;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.actions = actions;
        this.layoutSpec = layoutSpec;
    }

    /**
     * Null when the message has no type or its layout is not found. Large screens (smallest
     * width 600 dp) get the compat sizes of LayoutSpecFactory.
     */
    public static MessageInflater inflate(Activity activity, AppMessage message) {
        MessageType type = message.getMessageType();
        // Locale.ROOT keeps the lowercasing the same on every device locale, so BANNER always
        // becomes "appmessaging_banner".
        int layout = type == null ? -1
                : ResourceUtil.getLayoutId("appmessaging_" + type.name().toLowerCase(Locale.ROOT));
        // Catches both -1, from ResourceUtil before init(), and 0, when no layout has that name.
        if (layout <= 0) {
            return null;
        }
        // With a null parent the root's layout_ attributes are not applied, and the window size
        // comes from the LayoutSpec instead; the root must be an HAMFrameLayout or the cast throws
        // ClassCastException.
        HAMFrameLayout view = (HAMFrameLayout) LayoutInflater.from(activity).inflate(layout, null);
        setText(view, "appmessaging_title", message.getTitle());
        setText(view, "appmessaging_body", message.getBody());
        // The button text goes onto the same view that becomes the CLICK action below, when that
        // view is a TextView such as a Button.
        setText(view, "appmessaging_action", message.getButtonText());

        // Actions keep a fixed order, CLICK before DISMISS, and a layout missing either view
        // simply has fewer.
        List<MessageAction> actions = new ArrayList<>();
        View action = view.findViewById(ResourceUtil.getViewId("appmessaging_action"));
        if (action != null) {
            actions.add(new MessageAction(action, message.getActionUrl(), MessageAction.Kind.CLICK));
        }
        View close = view.findViewById(ResourceUtil.getViewId("appmessaging_close"));
        if (close != null) {
            actions.add(new MessageAction(close, null, MessageAction.Kind.DISMISS));
        }
        Configuration configuration = activity.getResources().getConfiguration();
        // Example: a phone turned sideways with smallestScreenWidthDp 360 gets landscape,
        // non-compat sizes; a tablet at 800 dp gets compat sizes in either orientation.
        LayoutSpec layoutSpec = LayoutSpecFactory.create(activity, type,
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, configuration.smallestScreenWidthDp >= 600);
        // The image view is looked up but not filled here; it is null when the layout has no
        // appmessaging_image view, and the cast throws if that view is not an ImageView.
        return new MessageInflater(view, (ImageView) view.findViewById(ResourceUtil.getViewId("appmessaging_image")),
                message.getImageUrl(), actions, layoutSpec);
    }

    /**
     * Text views of the layout get the text, or are hidden when it is empty.
     */
    private static void setText(View root, String id, String text) {
        View view = root.findViewById(ResourceUtil.getViewId(id));
        // instanceof is false for null, so an id missing from the layout is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            // GONE keeps an empty title or body from taking any space in the layout.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public View getView() {
        return view;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public List<MessageAction> getActions() {
        return actions;
    }

    public LayoutSpec getLayoutSpec() {
        return layoutSpec;
    }
}
