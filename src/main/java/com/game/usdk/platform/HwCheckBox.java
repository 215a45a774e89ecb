/*
 * Builds a horizontal row of an icon that shows the checked or unchecked state, followed by a text
 * view in which chosen phrases can be made tappable. A tap on the row or the icon flips the state,
 * swaps the icon and tells an optional state listener; a tap on a marked phrase passes that
 * phrase's string to a text-click listener. Both child views are built once in init, and the
 * setters write straight to them, so the setters can be used right after construction. A field set
 * to -1 means "not set" and falls back to the text view's or paint's default.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwCheckBox extends LinearLayout {

    /**
     * Holds the last text given to either setText overload, as a plain value; the spans are not
     * kept here.
     */
    private CharSequence text;
    /**
     * Here -1 marks each of these as not set; textSize is in pixels.
     */
    private int textSize = -1;
    private int textColor = -1;
    private int textColorHighlight = -1;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    /**
     * Toggled by clicks and by setChecked; it decides which of the two icons is shown.
     */
    private boolean checked = false;
    private int checkedIconSize = -1;

    private ImageView checkButton;
    private TextView textView;

    private OnCheckedStateListener onCheckedStateListener;
    private OnTextClickListener onTextClickListener;

    public HwCheckBox(Context context) {
        super(context);
        init(context, null);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Order matters: each ensure call must run before the setter that follows it, because
     * setChecked and setText use the child views, and adding the icon first puts it to the left of
     * the text. attributeSet is not read.
     */
    private void init(Context context, AttributeSet attributeSet) {
        setGravity(Gravity.CENTER_VERTICAL);
        ensureCheckButton();
        setChecked(checked);
        ensureTextView();
        setText(text);
        // A tap anywhere on the row toggles the state; the icon gets the same handler because,
        // once clickable, it takes its own clicks instead of passing them to the row.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (onCheckedStateListener != null) {
                    onCheckedStateListener.onChecked(checked);
                }
            }
        });
    }

    /**
     * Creates the icon view only once, so repeated calls add no extra children.
     */
    private void ensureCheckButton() {
        if (checkButton == null) {
            checkButton = new ImageView(getContext());
            if (checkedIconSize != -1) {
                checkButton.setLayoutParams(new LayoutParams(checkedIconSize, checkedIconSize));
            }
            checkButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(!checked);
                    if (onCheckedStateListener != null) {
                        onCheckedStateListener.onChecked(checked);
                    }
                }
            });
            addView(checkButton);
        }
    }

    private void ensureTextView() {
        if (textView == null) {
            textView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16);
            lp.leftMargin = Utils.dp2px(getContext(), 5);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLineSpacing(0, 1.2f);
            textView.setPadding(0, Utils.dp2px(getContext(), 2), 0, Utils.dp2px(getContext(), 2));
            if (textSize != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (textColor != -1) {
                textView.setTextColor(textColor);
            }
            // A transparent highlight stops a coloured block from flashing over a phrase while it
            // is pressed.
            textView.setHighlightColor(Color.TRANSPARENT);
            addView(textView);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Either icon may still be null if setCheckedIcon has not been called, which leaves the
        // icon view empty.
        checkButton.setImageDrawable(checked ? checkedIcon : uncheckedIcon);
    }

    public void setCheckedIcon(Drawable checked, Drawable unChecked) {
        this.checkedIcon = checked;
        this.uncheckedIcon = unChecked;
        // Picks the icon for the current state at once, so setChecked and setCheckedIcon can be
        // called in either order.
        checkButton.setImageDrawable(this.checked ? checked : unChecked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckedIconSize(int size) {
        this.checkedIconSize = size;
        // Sets a square size in pixels, replacing any earlier layout params of the icon.
        checkButton.setLayoutParams(new LayoutParams(size, size));
    }

    public void setText(CharSequence text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * Each click text is marked where it first occurs in text, and LinkMovementMethod is needed
     * for the clickable spans to receive taps; empty or null text is shown plain with no spans.
     */
    public void setText(final String text, final String clickText1, final String clickText2) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            setSpan(ssb, text, clickText1);
            setSpan(ssb, text, clickText2);
            textView.setText(ssb);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(text);
        }
    }

    public void setTextSize(int size) {
        this.textSize = size;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textView.setTextColor(color);
    }

    /**
     * Empty click text is skipped. For text "ab《x》" and clickText "《x》", start is 2 and the span
     * covers indices 2 up to 5; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
     * span.
     */
    private void setSpan(SpannableStringBuilder ssb, final String text, final String clickText) {
        if (TextUtils.isEmpty(clickText)) {
            return;
        }
        int start = text.indexOf(clickText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read at click time, so it may be set before or after setText.
                if (onTextClickListener != null) {
                    onTextClickListener.onTextClick(clickText);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Runs on every draw, so a highlight colour set after setText still applies; an
                // unset colour falls back to the paint's link colour, and underline and background
                // are turned off.
                if (textColorHighlight != -1) {
                    ds.setColor(textColorHighlight);
                } else {
                    ds.setColor(ds.linkColor);
                }
                ds.bgColor = Color.TRANSPARENT;
                ds.setUnderlineText(false);
            }
        };
        ssb.setSpan(clickableSpan, start, start + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setTextColorHighlight(int textColorHighlight) {
        // Only stored; existing spans pick it up the next time they draw.
        this.textColorHighlight = textColorHighlight;
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    public void setOnCheckedStateListener(OnCheckedStateListener onCheckedStateListener) {
        this.onCheckedStateListener = onCheckedStateListener;
    }

    public interface OnTextClickListener {
        void onTextClick(String clickText);
    }

    public interface OnCheckedStateListener {
        void onChecked(boolean checked);
    }
}
