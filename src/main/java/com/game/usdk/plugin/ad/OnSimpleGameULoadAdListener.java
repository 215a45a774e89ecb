/*
 * GameULoadAdListener whose cached, shown, completed and error callbacks all do nothing.
 */
package com.game.usdk.plugin.ad;

import com.game.usdk.listener.GameULoadAdListener;

/**
 * 空实现，按需覆盖
 */
public class OnSimpleGameULoadAdListener implements GameULoadAdListener {
    /**
     * Holds no state, so one shared instance can serve every caller that ignores ad events.
     */
    public static final OnSimpleGameULoadAdListener EMPTY = new OnSimpleGameULoadAdListener();

    @Override
    public void onAdCached() {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdComplete(String mediaExtra) {
    }

    @Override
    public void onAdError(int code, String msg) {
    }
}
