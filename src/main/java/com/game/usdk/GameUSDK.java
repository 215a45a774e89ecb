/*
 * Process-wide singleton between the game and two back ends: a HwhmsPlatformSDK for account,
 * payment, feature and lifecycle calls, and a HwAd plugin for ads. init builds both, starts OAID
 * collection and gives DataReportManager its context. Every other method forwards straight to one
 * of the two back ends. GameUParams supplies the appid and pid used by the ad plugin and by every
 * server report built in DataReportManager.fields. init must run before any forwarding call,
 * because platform and adPlatform are assigned only there.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameChannel;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.HwhmsPlatformSDK;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.ad.HwAd;
import com.game.usdk.plugin.ad.AdPlatform;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.galrotor.component.deviceinfo.OnOaidEventListener;
import com.galrotor.component.deviceinfo.OnOaidListener;
import com.galrotor.component.deviceinfo.oaid.OaidCache;
import com.galrotor.component.deviceinfo.oaid.OaidEventHolder;
import com.galrotor.component.deviceinfo.oaid.OaidHelper;
import com.galrotor.component.deviceinfo.oaid.OaidProvider;

import java.util.Scanner;

/**
 * SDK 入口：游戏经此调用渠道平台（HwhmsPlatformSDK）与广告插件（HwAd）。
 */
public class GameUSDK {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final GameUSDK INSTANCE = new GameUSDK();
    private GameUParams params;
    /**
     * Only held here; it is reached through getSwitchAccountListener.
     */
    private GameUSwitchAccountListener switchAccountListener;
    private Platform platform;
    private AdPlatform adPlatform;

    private GameUSDK() {
    }

    public static GameUSDK getInstance() {
        return INSTANCE;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public GameUSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * Order matters. params comes first so getAppId works for the ad plugin. DataReportManager is
     * next so reports have a context. OAID starts before either back end. The platform is last and
     * gets the game's own listener. The ad plugin's outcome is only logged and never reaches that
     * listener.
     */
    public void init(Activity activity, GameUParams params, GameUInitListener listener) {
        LoggerU.i("[GameUSDK] init");
        this.params = params;
        DataReportManager.getInstance().init(activity);
        platform = new HwhmsPlatformSDK(activity);
        adPlatform = new HwAd();
        startOaid(activity);
        adPlatform.init(activity, getAppId(), new GameUInitListener() {
            @Override
            public void initSuccess() {
                LoggerU.i("[GameUSDK] ad plugin init success");
            }

            @Override
            public void initFail(int code, String msg) {
                LoggerU.w("[GameUSDK] ad plugin init fail: " + code + ", " + msg);
            }
        });
        platform.init(activity, listener);
    }

    private void startOaid(Context context) {
        // Every handler only logs; none of these events changes SDK state.
        OaidEventHolder.INSTANCE.eventListener = new OnOaidEventListener() {
            @Override
            public void onGetOaidTimeout() {
                LoggerU.w("[GameUSDK] oaid timeout");
            }

            @Override
            public void onMsaOaidInitSuccess(int code, String msg) {
                LoggerU.i("[GameUSDK] msa init success: " + code + ", " + msg);
            }

            @Override
            public void onMsaOaidInitFailed(int code, String msg) {
                LoggerU.w("[GameUSDK] msa init fail: " + code + ", " + msg);
            }

            @Override
            public void onMsaGetOaidSuccess(String oaid, boolean supported, boolean limited) {
                LoggerU.i("[GameUSDK] msa oaid: " + oaid + ", supported=" + supported + ", limited=" + limited);
            }

            @Override
            public void onMsaGetOaidFailed(boolean supported, boolean limited, String msg) {
                LoggerU.w("[GameUSDK] msa oaid fail: supported=" + supported + ", limited=" + limited + ", " + msg);
            }
        };
        // Assigned before requestId, so any provider reading the cache, such as
        // FallbackOaidProvider, finds a preferences object.
        OaidCache.preferences = context.getSharedPreferences("gameusdk_oaid", Context.MODE_PRIVATE);
        String cert = "";
        // The \\A delimiter matches only at the start of input, so next() returns the whole asset
        // as one string. A missing or empty asset throws; the error is logged and cert stays "".
        try (Scanner scanner = new Scanner(context.getAssets().open("oaid_cert.pem"), "UTF-8")) {
            cert = scanner.useDelimiter("\\A").next();
        } catch (Exception e) {
            LoggerU.e("[GameUSDK] oaid cert: " + e);
        }
        // The manager's MSA provider may be null; then no certificate is passed on, but the id
        // request still runs.
        OaidProvider msaProvider = OaidHelper.manager.msaProvider;
        if (msaProvider != null) {
            msaProvider.init(context, cert);
        }
        // The id delivered here is only logged; server reports take theirs from OaidHelper.oaid at
        // call time.
        new OaidHelper().requestId(1, new OnOaidListener() {
            @Override
            public void onSuccess(String id) {
                LoggerU.i("[GameUSDK] oaid: " + id);
            }
        });
    }

    public GameUParams getParams() {
        return params;
    }

    public String getAppId() {
        // "" before init, or when the settings asset has no appid key, since getString defaults to
        // "".
        return params == null ? "" : params.getString("appid");
    }

    public String getPlatformId() {
        // Same rule as getAppId, for the pid key.
        return params == null ? "" : params.getString("pid");
    }

    public GameChannel getGameChannel() {
        // DataReportManager caches the channel after its first successful read.
        return DataReportManager.getInstance().getGameChannel();
    }

    public Platform getPlatform() {
        return platform;
    }

    public void login(Context context, GameULoginListener listener) {
        // Like every platform forwarder below, this needs init to have run first.
        platform.login(context, listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        platform.logout(context, listener);
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        platform.pay(context, order, listener);
    }

    public void manageAllSubscriptions(Context context) {
        platform.manageAllSubscriptions(context);
    }

    public void reportData(GameUGameData data) {
        platform.reportData(data);
    }

    public void exit(Context context, GameUExitListener listener) {
        platform.exit(context, listener);
    }

    public boolean isFeatureSupported(int feature) {
        return platform.isFeatureSupported(feature);
    }

    public void performFeature(int feature, GameUGoPageListener listener) {
        platform.performFeature(feature, listener);
    }

    public void showFXRealNameView() {
        platform.showFXRealNameView();
    }

    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
        platform.queryAntiAddiction(context, listener);
    }

    public void loadAd(Activity activity, GameUADConfig config, GameULoadAdListener listener) {
        // Ad calls go to the HwAd plugin, not to the platform.
        adPlatform.loadAd(activity, config, listener);
    }

    public void setPersonalizedAd(boolean allow) {
        adPlatform.setPersonalizedAd(allow);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle forwarders: MainActivity calls each one from its matching Activity callback.
        platform.onCreate(activity, savedInstanceState);
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onStart() {
        platform.onStart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platform.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        platform.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
