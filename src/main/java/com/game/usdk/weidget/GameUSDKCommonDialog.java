/*
 * Builds a white, rounded panel in code that stacks the title, the message and a row of two
 * buttons. The panel becomes the content of a title-less dialog with a transparent window, so only
 * the panel's shape shows. Both buttons start GONE and only become visible through setButton1 or
 * setButton2.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.usdk.platform.Utils;

/**
 * Code-built prompt: title, message and up to two buttons. The views exist from the constructor
 * on, so the setters also work after show(). A button with empty text is hidden.
 */
public class GameUSDKCommonDialog extends Dialog {

    private final TextView title;
    private final TextView message;
    private final Button button1;
    private final Button button2;

    public GameUSDKCommonDialog(Context context) {
        super(context);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background keeps the default square window frame from showing
        // around the panel's rounded corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The panel has 20 dp padding on every side. The message adds half of that (10 dp) above
        // itself and the full 20 dp below.
        int pad = Utils.dp2px(context, 20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(Utils.dp2px(context, 5));
        bg.setColor(Color.WHITE);
        panel.setBackground(bg);
        // Title at 18 sp and message at 14 sp, both black and centred. They are added before the
        // button row, so they sit above it.
        title = text(panel, 18);
        message = text(panel, 14);
        message.setPadding(0, pad / 2, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        button1 = button(buttons);
        button2 = button(buttons);
        panel.addView(buttons);
        // Fixed 300 dp width; the height follows the content.
        setContentView(panel, new ViewGroup.LayoutParams(Utils.dp2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        parent.addView(view);
        return view;
    }

    private Button button(LinearLayout parent) {
        Button view = new Button(getContext());
        view.setVisibility(View.GONE);
        // Width 0 with weight 1 makes the buttons share the row equally. When one is GONE, the
        // visible one takes the full row.
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    @Override
    public void setTitle(CharSequence text) {
        // Overrides Dialog.setTitle to write into the panel's own title view, because the window
        // title is turned off in the constructor.
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButton1(String text, View.OnClickListener listener) {
        set(button1, text, listener);
    }

    public void setButton2(String text, View.OnClickListener listener) {
        set(button2, text, listener);
    }

    private static void set(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Visibility follows the text on every call, so calling again with null or "" hides a
        // button that was showing.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
