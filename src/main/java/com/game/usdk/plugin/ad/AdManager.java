/*
 * Fetches from a server, and caches per reward placement ID, an ad config holding reward and
 * interstitial placement IDs. getAdConfig answers from the in-memory map when the ID has been seen
 * before, and otherwise calls requestAdConfig, which posts package, game and channel details and
 * stores the parsed result before calling back. Each path ends in one callback, either onAdConfig
 * with a config or onNoAdConfig on parse failure, server error or network error, and each outcome
 * is also reported to AppQualityManager. One instance, created by a holder class, owns the map.
 */
package com.game.usdk.plugin.ad;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.AppQualityEvent;
import com.game.usdk.manager.AppQualityManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.LocalUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理器
 * manage ad config.
 */
public final class AdManager {
    /**
     * Placement ID to parsed config. A null value records a failed parse and is served as "no
     * config" without asking the server again, while server and network errors store nothing, so
     * the next call retries.
     */
    private final Map<String, AdConfig> adConfigs = new HashMap<>();

    private AdManager() {
        // disable instantiation.
    }

    public static AdManager getInstance() {
        return Holder.instance;
    }

    /**
     * 获取广告配置
     */
    public void getAdConfig(Context context, String rewardAdPlacementId, OnGetAdConfigCallback callback) {
        // containsKey is used rather than a null check on get, so placements stored with null
        // count as cached.
        if (adConfigs.containsKey(rewardAdPlacementId)) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("rewardAdPlacementId", rewardAdPlacementId);
            AdConfig adConfig = adConfigs.get(rewardAdPlacementId);
            if (adConfig != null) {
                extra.put("message", "has ad config.");
                extra.put("result rewardAdPlacementId", adConfig.rewardAdPlacementId);
                extra.put("result interstitialAdPlacementId", adConfig.interstitialAdPlacementId);
                // Cache hits are reported under the same success event as fresh fetches, with the
                // same extra keys.
                AppQualityManager.report(AppQualityEvent.AD_LOAD_TOBID_GET_AD_CONFIG_SUCCESS, extra);

                callback.onAdConfig(adConfig);
            } else {
                extra.put("message", "no ad config.");
                AppQualityManager.report(AppQualityEvent.AD_LOAD_TOBID_GET_AD_CONFIG_SUCCESS, extra);

                callback.onNoAdConfig();
            }
        } else {
            requestAdConfig(context, rewardAdPlacementId, callback);
        }
    }

    /**
     * 请求广告配置，配置需要解析成有效 TobId SDK 广告 ID。
     */
    private void requestAdConfig(Context context, String rewardAdPlacementId, OnGetAdConfigCallback callback) {
        // Request body: the placement ID sent as exciteId, plus package, version, game, platform,
        // channel and game-channel fields.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("exciteId", rewardAdPlacementId);
        paramMap.put("packageName", context.getPackageName());
        paramMap.put("versionCode", LocalUtil.getPackageVersion(context));
        paramMap.put("versionName", LocalUtil.getPackageVersionName(context));
        paramMap.put("gameId", GameUSDK.getInstance().getAppId());
        paramMap.put("pid", GameUSDK.getInstance().getPlatformId());
        paramMap.put("channel", ChannelUtil.getChannel(context));
        paramMap.put("sdkVersion", "3.19.6");
        paramMap.put("c_game_id", DataReportManager.getInstance().getGameChannel().c_game_id);
        paramMap.put("fx_c_game_id", DataReportManager.getInstance().getGameChannel().fx_c_game_id);
        paramMap.put("referer", DataReportManager.getInstance().getGameChannel().referer);
        paramMap.put("referParams", DataReportManager.getInstance().getGameChannel().referer_param);
        paramMap.put("adParams", DataReportManager.getInstance().getGameChannel().ad_param);

        final HashMap<String, String> extra = new HashMap<>();
        extra.put("rewardAdPlacementId", rewardAdPlacementId);
        SDKNetworkCallback networkCallback = new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String result) {
                LoggerU.d("result:" + result);

                AdConfig adConfig = null;
                // optString yields an empty string for missing keys, so only a reply that is not a
                // JSON object gives a null config; a reply holding neither ID still yields a
                // config with empty IDs.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String parsedRewardAdPlacementId = jsonObject.optString("excite_id");
                    String interstitialAdPlacementId = jsonObject.optString("screen_id");
                    LoggerU.w("has interstitial ad.");
                    adConfig = new AdConfig(parsedRewardAdPlacementId, interstitialAdPlacementId);
                } catch (JSONException e) {
                    LoggerU.e("parse ad config failed, errorMessage: " + e.getMessage());
                    LoggerU.w("no mix ad.");
                }

                // Stored before the callback, null included, which fixes this placement as "no
                // config" for the life of the process.
                adConfigs.put(rewardAdPlacementId, adConfig);
                if (adConfig != null) {
                    extra.put("message", "has ad config.");
                    extra.put("result rewardAdPlacementId", adConfig.rewardAdPlacementId);
                    extra.put("result interstitialAdPlacementId", adConfig.interstitialAdPlacementId);
                    AppQualityManager.report(AppQualityEvent.AD_LOAD_TOBID_GET_AD_CONFIG_SUCCESS, extra);

                    callback.onAdConfig(adConfig);
                } else {
                    extra.put("message", "no ad config.");
                    AppQualityManager.report(AppQualityEvent.AD_LOAD_TOBID_GET_AD_CONFIG_SUCCESS, extra);

                    callback.onNoAdConfig();
                }
            }

            @Override
            public void onError(int code, String message, String result) {
                LoggerU.d("code:" + code + ", message:" + message);
                // Server errors are reported under the failed event and are not cached, unlike a
                // parse failure.
                extra.put("errorCode", code + "");
                extra.put("errorMessage", message);
                extra.put("errorResult", result);
                AppQualityManager.report(AppQualityEvent.AD_LOAD_TOBID_GET_AD_CONFIG_FAILED, extra);

                callback.onNoAdConfig();
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.d("net error:" + errorMsg);
                extra.put("message", "网络错误。");
                extra.put("errorMessage", errorMsg);
                AppQualityManager.report(AppQualityEvent.AD_LOAD_TOBID_GET_AD_CONFIG_FAILED, extra);

                callback.onNoAdConfig();
            }
        };

        SDKNetworkApi networkApi = new SDKNetworkApi(null, false);
        networkApi.postRequest("https://gameapi.sdk.example/index.php?c=app-pakageinfo&a=ad", paramMap, networkCallback);
    }

    /**
     * singleton
     */
    private static final class Holder {
        /**
         * Created when Holder is first loaded by getInstance; class initialization runs once, so
         * every caller shares this one instance and its map.
         */
        private static final AdManager instance = new AdManager();
    }
}
