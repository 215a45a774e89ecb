/*
 * Fetches the distribution ad arguments (media ID, app key and ad ID) from a server once per
 * process and keeps them in a static field. prepareFaxingAdArgs warms that cache with an empty ad
 * code and no callback, and getFaxingAdArgs answers later callers from the cache or sends the
 * request while nothing is cached. A reply with a non-empty ad ID caches real arguments, while an
 * empty ad ID or a server error caches the NONE marker so later calls fail without a new request;
 * parse failures and network errors cache nothing, so the next call retries. Each step is reported
 * to AppQualityManager with the request map, which also gathers the parsed fields and error
 * details.
 */
package com.game.usdk.plugin.ad.data;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.AppQualityEvent;
import com.game.usdk.manager.AppQualityManager;
import com.game.usdk.model.UserInformation;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaxingDataRepository {
    /**
     * Null: nothing cached yet. NONE: the server gave no usable config. Any other value: real
     * arguments handed to callers.
     */
    private static FaxingAdArgs faxingAdArgs;

    /**
     * With no callback the request only fills the cache for later getFaxingAdArgs calls.
     */
    public static void prepareFaxingAdArgs(Context context, String appId) {
        FaxingDataRepository.getFaxingAdArgs(context, appId, "", null);
    }

    /**
     * 请求广告配置，配置需要解析成有效 Fx SDK 广告 ID。
     */
    public static void getFaxingAdArgs(Context context, String appId,
                                       String adCode, final OnFaxingAdArgsCallback callback) {
        if (faxingAdArgs != null) {
            if (callback != null) {
                // NONE is matched by identity, so only the marker itself, not an object with equal
                // empty fields, reports failure.
                if (faxingAdArgs != FaxingAdArgs.NONE) {
                    callback.onSuccess(faxingAdArgs.mediaId, faxingAdArgs.appKey, faxingAdArgs.adId);
                } else {
                    callback.onFail(-1, "无发行广告配置。");
                }
            }
            return;
        }

        final GameUSDK gameUSDK = GameUSDK.getInstance();

        final HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("dev_appid", appId);
        reqMap.put("ad_id", adCode);
        reqMap.put("gid", gameUSDK.getAppId());
        reqMap.put("pid", gameUSDK.getPlatformId());
        // A null context is accepted and sends an empty package name.
        reqMap.put("package_name", (context != null) ? context.getPackageName() : "");
        reqMap.put("package_version", UserInformation.getInstance().getData_package_version());
        reqMap.put("sdk_version", "3.19.6");
        reqMap.put("sub_game_id", gameUSDK.getGameChannel().c_game_id);
        reqMap.put("c_game_id", gameUSDK.getGameChannel().c_game_id);

        // The same map is reported at start and then grows with parsed fields or error details
        // before the final report.
        AppQualityManager.report(AppQualityEvent.AD_FAXING_GET_AD_ARGS_START, reqMap);
        LoggerU.w("[PLUGINS_AD] getFaxingAdArgs");

        SDKNetworkCallback networkCallback = new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String result) {
                LoggerU.d("[PLUGINS_AD] getFaxingAdArgs result: " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Missing keys give empty strings, and trimming makes a whitespace-only ad_id
                    // count as missing.
                    String mid = jsonObject.optString("media_id").trim();
                    String mkey = jsonObject.optString("appkey").trim();
                    String adid = jsonObject.optString("ad_id").trim();
                    reqMap.put("mediaId", mid);
                    reqMap.put("appKey", mkey);
                    reqMap.put("adId", adid);
                    // Only the ad ID decides success; an empty media ID or app key still counts as
                    // configured.
                    if(!adid.isEmpty()) {
                        faxingAdArgs = new FaxingAdArgs(mid, mkey, adid);
                        if (callback != null) {
                            callback.onSuccess(mid, mkey, adid);
                        }
                        AppQualityManager.report(AppQualityEvent.AD_FAXING_GET_AD_ARGS_SUCCESS, reqMap);
                    }else{
                        faxingAdArgs = FaxingAdArgs.NONE;
                        if (callback != null) {
                            callback.onFail(-1, "未配置广告位 ID");
                        }
                        AppQualityManager.report(AppQualityEvent.AD_FAXING_GET_AD_ARGS_SUCCESS_NO_CODE, reqMap);
                    }
                } catch (JSONException e) {
                    // A parse failure leaves faxingAdArgs null, so the next call asks the server
                    // again.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(-1, "获取发行广告配置解析失败。");
                    }
                    reqMap.put("Exception", e.getMessage());
                    AppQualityManager.report(AppQualityEvent.AD_FAXING_GET_AD_ARGS_FAILED, reqMap);
                }
            }

            @Override
            public void onError(int code, String msg, String result) {
                LoggerU.d("[PLUGINS_AD] getFaxingAdArgs error, code: " + code + ", message: " + msg);

                // A server-side error caches NONE, so later calls fail at once with this same
                // message and send no request.
                faxingAdArgs = FaxingAdArgs.NONE;
                if (callback != null) {
                    callback.onFail(-1, "无发行广告配置。");
                }

                reqMap.put("errorCode", "errorCode: " + code);
                reqMap.put("errorMessage", "errorMessage: " + msg);
                reqMap.put("errorResult", "errorResult: " + result);
                AppQualityManager.report(AppQualityEvent.AD_FAXING_GET_AD_ARGS_FAILED, reqMap);
            }

            @Override
            public void onNetError(String errMsg) {
                LoggerU.d("[PLUGINS_AD] getFaxingAdArgs net error: " + errMsg);

                // A network failure caches nothing, leaving the next call free to retry.
                if (callback != null) {
                    callback.onFail(-1, "获取发行广告配置失败：" + errMsg);
                }

                reqMap.put("errorMsg", "onNetError: " + errMsg);
                AppQualityManager.report(AppQualityEvent.AD_FAXING_GET_AD_ARGS_FAILED, reqMap);
            }
        };

        SDKNetworkApi networkApi = new SDKNetworkApi(null, false);
        networkApi.postRequest("https://gameapi.sdk.example/index.php?c=app-ad&a=info", reqMap, networkCallback);
    }

    /**
     * For a given call, one of these two methods runs, either from the cache or from the network
     * reply.
     */
    public interface OnFaxingAdArgsCallback {
        void onSuccess(String mediaId, String appKey, String adId);

        void onFail(int code, String message);
    }

    private static class FaxingAdArgs {
        public final String mediaId;
        public final String appKey;
        public final String adId;
        /**
         * Marker for a known absence of config; its empty fields are never passed to onSuccess.
         */
        private static final FaxingAdArgs NONE = new FaxingAdArgs("", "", "");

        FaxingAdArgs(String mediaId, String appKey, String adId) {
            this.mediaId = mediaId;
            this.appKey = appKey;
            this.adId = adId;
        }
    }
}
