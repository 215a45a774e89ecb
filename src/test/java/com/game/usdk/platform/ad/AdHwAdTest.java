/*
 * Tests the rewarded-ad wrapper HwAd both directly and through GameUSDK. load builds a
 * GameUADConfig whose code has three comma-separated fields, and a Rec records the listener calls
 * as a string. The tests show that the third field keys both the loaded RewardAd and load errors,
 * and that preload reports only cached. They also show that play starts at once when an ad for
 * that key is loaded, or after loading otherwise. Static RewardAd helpers finish or close the
 * shown ad and set load errors, and flags reads the HMS request options.
 */
package com.game.usdk.platform.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.model.GameUParams;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.reward.RewardAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdHwAdTest {
    /**
     * The play model as a plain number, used next to GameUADConfig.MODEL_PRELOAD.
     */
    private static final int PLAY = 2;
    /**
     * Field initialisers run for each test instance, so every test gets its own activity and HwAd.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HwAd ad = new HwAd();

    /** Records the listener's calls in order. */
    static class Rec implements GameULoadAdListener {
        final StringBuilder s = new StringBuilder();
        public void onAdCached() { s.append("cached;"); }
        public void onAdShow() { s.append("show;"); }
        /**
         * The extra is recorded so that tests can see which config's media extra came back.
         */
        public void onAdComplete(String mediaExtra) { s.append("complete ").append(mediaExtra).append(';'); }
        public void onAdError(int code, String msg) { s.append(code).append(' ').append(msg).append(';'); }
    }

    private Rec load(String code, int model) {
        Rec r = new Rec();
        ad.loadAd(activity, new GameUADConfig(code, model, "extra-" + code), r);
        return r;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String flags() {
        RequestOptions o = HwAds.getRequestOptions();
        // The leading "" turns the sum into string concatenation, so three flags of 1 give "111"
        // rather than 3.
        return o.getNonPersonalizedAd() + "" + o.getHwNonPersonalizedAd() + o.getThirdNonPersonalizedAd();
    }

    @Test
    public void j13AdsThroughGameUSDK() {
        GameUSDK sdk = GameUSDK.getInstance();
        sdk.setSwitchAccountListener(() -> { });
        sdk.init(activity, new GameUParams(activity), new GameUInitListener() {
            public void initSuccess() { }
            public void initFail(int code, String msg) { }
        });
        // init must initialise HwAds with the application context rather than the activity.
        assertSame(activity.getApplicationContext(), HwAds.getContext());
        Rec pre = new Rec();
        sdk.loadAd(activity, new GameUADConfig("g,1,j13", GameUADConfig.MODEL_PRELOAD, "m"), pre);
        idle();
        assertEquals("cached;", pre.s.toString());
        Rec play = new Rec();
        sdk.loadAd(activity, new GameUADConfig("g,1,j13", PLAY, "m"), play);
        RewardAd.finishShown();
        // Finishing the ad reports complete with the extra m, followed by the close error -303.
        assertEquals("show;complete m;-303 广告关闭;", play.s.toString());
        // Turning personalised ads off sets all three non-personalised flags to 1, and turning
        // them on sets them back to 0.
        sdk.setPersonalizedAd(false);
        assertEquals("111", flags());
        sdk.setPersonalizedAd(true);
        assertEquals("000", flags());
    }

    @Test
    public void preloadThenPlayLoadedAdAtOnceAndCloseGivesMinus303() {
        Rec pre = load("g,1,c1", GameUADConfig.MODEL_PRELOAD);
        // Loading is asynchronous, so nothing is recorded until the looper runs.
        assertEquals("", pre.s.toString());
        idle();
        assertEquals("cached;", pre.s.toString());
        // Another ad position with the same code reuses the loaded RewardAd: it plays at once.
        Rec play = load("h,2,c1", PLAY);
        assertEquals("show;", play.s.toString());
        RewardAd.closeShown();
        assertEquals("show;-303 广告关闭;", play.s.toString());
        // The close reloaded c1 in the background, so the next play starts at once too.
        idle();
        Rec again = load("g,1,c1", PLAY);
        assertEquals("show;", again.s.toString());
    }

    @Test
    public void playOfUnloadedAdLoadsThenPlaysWithoutCached() {
        Rec play = load("g,1,c2", PLAY);
        // An ad that is not yet loaded is shown once its load finishes, without a cached callback.
        assertEquals("", play.s.toString());
        idle();
        assertEquals("show;", play.s.toString());
        RewardAd.finishShown();
        // finishShown reports complete with this config's extra, then the close with -303.
        assertEquals("show;complete extra-g,1,c2;-303 广告关闭;", play.s.toString());
    }

    @Test
    public void loadErrorOfTheThirdFieldsCodeReachesOnAdError() {
        // The load error is keyed by c3 and hits only configs whose third field is c3: the preload
        // and the play both get error 3. A config with c4 as its third field shows normally even
        // though c3 appears in its other fields.
        RewardAd.setLoadErrorCode("c3", 3);
        Rec pre = load("c4,c4,c3", GameUADConfig.MODEL_PRELOAD);
        Rec play = load("x,y,c3", PLAY);
        Rec other = load("c3,c3,c4", PLAY);
        idle();
        assertEquals("3 错误码：3;", pre.s.toString());
        assertEquals("3 错误码：3;", play.s.toString());
        assertEquals("show;", other.s.toString());
    }
}
