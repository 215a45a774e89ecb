/*
 * Business-level result of an SDK server call, used by Platform and OrderManager, who parse data
 * themselves.
 */
package com.game.usdk.xutils.http.net;

/**
 * 业务层回调: code 1 goes to onSuccess, any other code to onError, a network error to onNetError.
 */
public interface SDKNetworkCallback {
    void onSuccess(int code, String msg, String data);

    void onError(int code, String msg, String data);

    void onNetError(String msg);
}
