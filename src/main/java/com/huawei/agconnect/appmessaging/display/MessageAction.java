/*
 * Pairs a view of a shown message with a URL and a kind, as an immutable value built by
 * MessageInflater.
 */
package com.huawei.agconnect.appmessaging.display;

import android.view.View;

/**
 * One action of a shown message: the view that triggers it, the URL it opens and its kind.
 */
public class MessageAction {
    private final View view;
    /**
     * Null for the DISMISS action MessageInflater creates; for CLICK it is the message's action
     * URL.
     */
    private final String url;
    private final Kind kind;

    public MessageAction(View view, String url, Kind kind) {
        this.view = view;
        this.url = url;
        this.kind = kind;
    }

    public View getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * CLICK opens the URL and reports a click; DISMISS only closes the message.
     */
    public enum Kind {
        CLICK, DISMISS
    }
}
