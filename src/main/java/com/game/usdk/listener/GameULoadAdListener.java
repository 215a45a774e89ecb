/*
 * Ad lifecycle callbacks, handed untouched through GameUSDK.loadAd to the ad plugin.
 */
package com.game.usdk.listener;

/**
 * 广告加载/播放回调
 */
public interface GameULoadAdListener {
    void onAdCached();

    void onAdShow();

    void onAdComplete(String mediaExtra);

    void onAdError(int code, String msg);
}
