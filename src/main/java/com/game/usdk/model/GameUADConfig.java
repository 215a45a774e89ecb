/*
 * Immutable ad request passed from the game through GameUSDK.loadAd to the ad plugin. Values are
 * stored as given, without validation.
 */
package com.game.usdk.model;

/**
 * 广告参数
 */
public class GameUADConfig {
    /** 只预加载；其它值：播放（未加载时先加载） */
    public static final int MODEL_PRELOAD = 1;

    private final String adCde;
    private final int adPlayModel;
    private final String mediaExtra;

    /**
     * @param adCde 广告位，形如 "a,b,广告码"
     */
    public GameUADConfig(String adCde, int adPlayModel, String mediaExtra) {
        this.adCde = adCde;
        this.adPlayModel = adPlayModel;
        this.mediaExtra = mediaExtra;
    }

    public String getAdCde() {
        return adCde;
    }

    public int getAdPlayModel() {
        return adPlayModel;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }
}
