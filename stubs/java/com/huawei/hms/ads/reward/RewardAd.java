// Stand-in for HUAWEI's ads SDK: a reward ad for one ad id. A load answers on the main looper: loaded, or the
// error code a test picked for that ad id. show opens the ad once; a test then finishes or closes it, as a user would.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

import java.util.HashMap;
import java.util.Map;

public class RewardAd {
    private static final Map<String, Integer> loadErrors = new HashMap<>();
    private static RewardAd shown;
    private final String adId;
    private boolean loaded;
    private RewardAdStatusListener statusListener;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    /** For tests: later loads of adId fail with code (0 = load again). */
    public static void setLoadErrorCode(String adId, int code) {
        loadErrors.put(adId, code);
    }

    /** For tests: the user watches the shown ad to its end. */
    public static void finishShown() {
        shown.statusListener.onRewarded(new Reward());
        closeShown();
    }

    /** For tests: the user closes the shown ad. */
    public static void closeShown() {
        RewardAd ad = shown;
        shown = null;
        ad.statusListener.onRewardAdClosed();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The SDK fetches the ad over the network; here only loadErrors decides the outcome.
     */
    public void loadAd(AdParam adParam, final RewardAdLoadListener listener) {
        Integer e = loadErrors.get(adId);
        final int code = e == null ? 0 : e;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = code == 0;
            if (loaded) {
                listener.onRewardedLoaded();
            } else {
                listener.onRewardAdFailedToLoad(code);
            }
        });
    }

    /**
     * The SDK opens an ad screen; here onRewardAdOpened fires before show returns.
     */
    public void show(Activity activity, RewardAdStatusListener listener) {
        loaded = false;
        statusListener = listener;
        shown = this;
        listener.onRewardAdOpened();
    }

    @Override
    public String toString() {
        return "RewardAd{" + adId + "}";
    }
}
