/*
 * NetworkUtils uses this callback to hand back either a raw response body or the text of an error.
 */
package com.game.usdk.xutils.http.net;

/**
 * Raw answer of one request. onSuccess gets the body the server sent (null when it sent none),
 * onFailure a network error. Both run on the main thread.
 */
public interface NetworkCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
