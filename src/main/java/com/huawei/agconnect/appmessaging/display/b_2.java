package com.huawei.agconnect.appmessaging.display;

import android.view.View;

/**
 * One action of a shown message: the view that triggers it, the URL it opens and its kind.
 */
public class b_2 {
    private final View b;
    private final String c;
    private final a d;

    public b_2(View view, String url, a kind) {
        this.b = view;
        this.c = url;
        this.d = kind;
    }

    public View a() {
        return b;
    }

    public String b() {
        return c;
    }

    public a c() {
        return d;
    }

    /**
     * CLICK opens the URL and reports a click; DISMISS only closes the message.
     */
    public enum a {
        CLICK, DISMISS
    }
}
