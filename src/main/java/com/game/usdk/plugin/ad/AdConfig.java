/*
 * Immutable pair of ad placement ids, one for rewarded ads and one for interstitial ads, as
 * delivered through OnGetAdConfigCallback.onAdConfig.
 */
package com.game.usdk.plugin.ad;

/**
 * 广告配置
 */
public class AdConfig {
    public final String rewardAdPlacementId;
    public final String interstitialAdPlacementId;

    public AdConfig(String rewardAdPlacementId, String interstitialAdPlacementId) {
        this.rewardAdPlacementId = rewardAdPlacementId;
        this.interstitialAdPlacementId = interstitialAdPlacementId;
    }
}
