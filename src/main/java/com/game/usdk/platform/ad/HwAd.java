/*
 * Adapts Huawei's HMS reward video ads to the AdPlatform interface. init starts the ads library.
 * loadAd picks a RewardAd for the configured ad code and then either only preloads it, or plays
 * it, loading first when nothing is cached. RewardAd objects are kept in a map keyed by ad code,
 * so repeated calls for one code reuse the same object and its loaded ad. playAd reports show,
 * reward, close and show failure to the game listener, and after a close or failed show it starts
 * a fresh preload whose result is ignored, so the next play can find an ad ready.
 */
package com.game.usdk.platform.ad;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.plugin.ad.AdPlatform;
import com.game.usdk.plugin.ad.OnSimpleGameULoadAdListener;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 华为激励视频广告
 */
public class HwAd implements AdPlatform {
    /**
     * Ad code to RewardAd. Entries are never removed, so each one keeps the Activity passed by the
     * first loadAd call for that code.
     */
    private final Map<String, RewardAd> rewardAds = new HashMap<>();

    @Override
    public void init(Context context, String appId, GameUInitListener initListener) {
        // Success is reported as soon as HwAds.init returns, and appId is not used by this
        // platform.
        HwAds.init(context);
        initListener.initSuccess();
    }

    /**
     * Creates the RewardAd with the given Activity only on the first request for a code; later
     * calls return the stored object regardless of the Activity passed.
     */
    private RewardAd getOrCreateRewardAd(Activity activity, String adCode) {
        if (rewardAds.containsKey(adCode)) {
            return rewardAds.get(adCode);
        } else {
            RewardAd rewardAd = new RewardAd(activity, adCode);
            rewardAds.put(adCode, rewardAd);
            return rewardAd;
        }
    }

    @Override
    public void loadAd(final Activity activity, final GameUADConfig gameUADConfig, final GameULoadAdListener listener) {
        // The ad code is the third comma-separated field, so "a,b,c" gives "c"; a value with fewer
        // than three fields throws ArrayIndexOutOfBoundsException before anything loads.
        String adCode = gameUADConfig.getAdCde().split(",")[2];
        final RewardAd rewardAd = getOrCreateRewardAd(activity, adCode);
        // Preload mode only fills the ad and reports onAdCached. Any other mode plays at once when
        // an ad is already loaded.
        if (gameUADConfig.getAdPlayModel() == GameUADConfig.MODEL_PRELOAD) {
            preloadAd(rewardAd, gameUADConfig, listener);
        } else {
            if (rewardAd.isLoaded()){
                playAd(activity, rewardAd, gameUADConfig, listener);
            }else {
                // Nothing loaded yet: load first, then play from the load callback, forwarding
                // load errors straight to the caller's listener.
                preloadAd(rewardAd, gameUADConfig, new OnSimpleGameULoadAdListener() {
                    @Override
                    public void onAdCached() {
                        debug("onAdCached for play");
                        playAd(activity, rewardAd, gameUADConfig, listener);
                    }

                    @Override
                    public void onAdError(int code, String message) {
                        debug("onAdError for play: " + code + ", " + message);
                        listener.onAdError(code, message);
                    }
                });
            }
        }
    }

    /**
     * Loads with default AdParam. The outcome goes only to the given listener, which may be the
     * caller's own listener or the wrapper that plays on success.
     */
    private void preloadAd(RewardAd rewardAd, GameUADConfig gameUADConfig, GameULoadAdListener listener) {
        AdParam.Builder builder = new AdParam.Builder();
        rewardAd.loadAd(builder.build(), new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                debug("onRewardedLoaded");
                listener.onAdCached();
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                debug("onRewardAdFailedToLoad: " + errorCode);
                listener.onAdError(errorCode, "错误码：" + errorCode);
            }
        });
    }

    private void playAd(Activity activity, RewardAd rewardAd, GameUADConfig gameUADConfig, GameULoadAdListener listener) {
        rewardAd.show(activity, new RewardAdStatusListener() {
            @Override
            public void onRewardAdClosed() {
                debug("onRewardAdClosed");
                // A close triggers a background reload for the next play and then reports code
                // -303 through onAdError, so callers receive this error even after onAdComplete
                // was sent.
                preloadAd(rewardAd, gameUADConfig, OnSimpleGameULoadAdListener.EMPTY);
                listener.onAdError(-303, "广告关闭");
            }

            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                debug("onRewardAdFailedToShow: " + errorCode);
                // Same reload as on close, so a failed show does not leave the cached object empty
                // for the next call.
                preloadAd(rewardAd, gameUADConfig, OnSimpleGameULoadAdListener.EMPTY);
                listener.onAdError(errorCode, "广告展示失败");
            }

            @Override
            public void onRewardAdOpened() {
                debug("onRewardAdOpened");
                listener.onAdShow();
            }

            @Override
            public void onRewarded(Reward reward) {
                debug("onRewarded: " + rewardAd);
                // The reward is reported with the config's media extra, not with the Reward
                // object.
                listener.onAdComplete(gameUADConfig.getMediaExtra());
            }
        });
    }

    @Override
    public void setPersonalizedAd(boolean allow) {
        debug("Huawei setPersonalizedAd: " + allow);
        // allow true maps to 0 and false to 1, and the same flag is written to all three
        // personalization options.
        int nonPersonalizedAd = allow ? 0 : 1;
        // Starts from the current global options so that only the personalization flags change.
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
        builder.setNonPersonalizedAd(nonPersonalizedAd);
        builder.setHwNonPersonalizedAd(nonPersonalizedAd);
        builder.setThirdNonPersonalizedAd(nonPersonalizedAd);
        HwAds.setRequestOptions(builder.build());
    }

    private void debug(String message) {
        LoggerU.i("[PLUGINS_AD] " + message);
    }
}
