/*
 * Contract for an ad plugin: initialise with an app id and report through the init listener, load
 * an ad for an activity from a GameUADConfig, and toggle personalised ads.
 */
package com.game.usdk.plugin.ad;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

/**
 * 广告插件
 */
public interface AdPlatform {
    void init(Context context, String appId, GameUInitListener initListener);

    void loadAd(Activity activity, GameUADConfig gameUADConfig, GameULoadAdListener listener);

    void setPersonalizedAd(boolean allow);
}
