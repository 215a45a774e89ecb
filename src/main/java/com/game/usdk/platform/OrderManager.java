/*
 * Recovers consumable purchases that the store still lists as owned. queryPurchases lists them,
 * and requestDelivery sends each purchase's data and signature to the SDK server. Only when the
 * server answers with a purchaseToken does consume spend the purchase through the IAP client.
 * Every step is asynchronous and failures are only logged, so a purchase that fails delivery or
 * consumption is not consumed here and can show up again on a later query. The context is taken
 * from the current platform on each call, so that platform must exist before any of these methods
 * run.
 */
package com.game.usdk.platform;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 补单：查询已购未发货的商品，交给 SDK 服务器发货，发货成功后消耗。
 */
class OrderManager {
    /**
     * Sent as the "version" field of every delivery request.
     */
    private final String version;

    OrderManager(String version) {
        this.version = version;
    }

    /**
     * Read on each call from GameUSDK's platform, so it follows the context that the platform last
     * stored.
     */
    private static Context context() {
        return GameUSDK.getInstance().getPlatform().platformContext;
    }

    /** 查询已拥有的消耗型商品并逐个发货；listener 非空时每个发货请求前通知 paySuccess。 */
    void queryPurchases(final GameUPayListener listener) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // Only consumable in-app items are requested; other price types are not recovered here.
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Iap.getIapClient(context()).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                List<String> data = result == null ? null : result.getInAppPurchaseDataList();
                // A null result or a null data list ends the pass without any listener call.
                if (data == null) return;
                List<String> signs = result.getInAppSignature();
                LoggerU.i("[order] owned purchases: " + data.size());
                for (int i = 0; i < data.size(); i++) {
                    // paySuccess fires once per owned purchase, before the server has answered
                    // that purchase's delivery request and whatever that answer turns out to be.
                    if (listener != null) listener.paySuccess();
                    // Purchase data and signatures are paired by index. With 3 purchases and only
                    // 2 signatures, the third purchase goes out with an empty signature.
                    requestDelivery(data.get(i), signs != null && i < signs.size() ? signs.get(i) : "");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LoggerU.w("[order] obtainOwnedPurchases failed: " + e);
            }
        });
    }

    /** 把购买数据和签名交给 SDK 服务器发货，服务器确认后消耗该购买。 */
    void requestDelivery(String inAppPurchaseData, String inAppDataSignature) {
        // Starts from DataReportManager's common fields, then adds the purchase, its signature and
        // this manager's version.
        HashMap<String, String> params = DataReportManager.fields();
        params.put("purchase_data", inAppPurchaseData);
        params.put("signature", inAppDataSignature);
        params.put("version", version);
        DataReportManager.post(context(), "c=sdk-order&a=delivery", params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                try {
                    // Consumption needs a success answer whose data parses as JSON and has a
                    // purchaseToken. Anything else is logged and the purchase is left unconsumed.
                    consume(new JSONObject(data).getString("purchaseToken"));
                } catch (Exception e) {
                    LoggerU.e("[order] bad delivery answer: " + data);
                }
            }

            @Override
            public void onError(int code, String msg, String data) {
                LoggerU.w("[order] delivery refused: " + code + ", " + msg);
            }

            @Override
            public void onNetError(String msg) {
                LoggerU.w("[order] delivery net error: " + msg);
            }
        });
    }

    /**
     * Spends the purchase named by the token through the IAP client. The result is only logged,
     * and a failure is not retried here.
     */
    private void consume(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Iap.getIapClient(context()).consumeOwnedPurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                LoggerU.i("[order] consumed " + purchaseToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LoggerU.w("[order] consume failed: " + e);
            }
        });
    }
}
