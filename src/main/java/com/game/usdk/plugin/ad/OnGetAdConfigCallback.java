/*
 * Reports either a found ad configuration or that none exists.
 */
package com.game.usdk.plugin.ad;

/**
 * 广告配置回调
 */
public interface OnGetAdConfigCallback {
    void onAdConfig(AdConfig adConfig);

    void onNoAdConfig();
}
