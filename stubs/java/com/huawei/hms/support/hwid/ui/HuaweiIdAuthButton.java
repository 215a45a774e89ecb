// Stand-in for HUAWEI ID sign-in: the sign-in button, a plain button with a word on it.
package com.huawei.hms.support.hwid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

public class HuaweiIdAuthButton extends Button {
    private final GradientDrawable background = new GradientDrawable();

    public HuaweiIdAuthButton(Context context) {
        super(context);
        setText("华为帐号登录");
        setBackground(background);
        setColorPolicy(0);
    }

    /** 0: red with white text; otherwise white with black text. */
    public void setColorPolicy(int policy) {
        background.setColor(policy == 0 ? Color.rgb(207, 10, 44) : Color.WHITE);
        setTextColor(policy == 0 ? Color.WHITE : Color.BLACK);
    }

    public void setCornerRadius(int radius) {
        background.setCornerRadius(radius);
    }
}
