// Stand-in for HUAWEI IAP (in-app purchases): the environment is ready and a purchase screen
// (an Intent) is offered unless a test picks a code; that screen's result is unpaid (60000) unless
// a test sets it paid; paid purchases stay owned until consumed.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class IapClient {
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    public static final String ACTION_AGREEMENT = "com.huawei.hms.iap.AGREEMENT";
    public static final String ACTION_SUBSCRIPTIONS = "com.huawei.hms.iap.SUBSCRIPTIONS";

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    private static Integer nextEnvError, nextIntentError, nextResult;
    /** Paid, not consumed: {purchase data JSON, signature}. */
    private static final List<String[]> owned = new ArrayList<>();
    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    /** Test setter: the next isEnvReady fails with this code (60050 resolves by the sign-in screen). */
    public static void failNextEnvReady(int code) {
        nextEnvError = code;
    }

    /** Test setter: the next createPurchaseIntent fails with this code (60050 sign-in, 60055 agreement screen). */
    public static void failNextPurchaseIntent(int code) {
        nextIntentError = code;
    }

    /** Test setter: the next purchase result has this return code; 0 is paid. Unset: 60000 (unpaid). */
    public static void setNextPurchaseResult(int returnCode) {
        nextResult = returnCode;
    }

    /**
     * The SDK asks the IAP service whether the account and region can pay; here it always succeeds
     * unless failNextEnvReady set a code.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        Integer code = nextEnvError;
        nextEnvError = null;
        return code != null ? fail(code) : Task.forResult(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Integer code = nextIntentError;
        nextIntentError = null;
        if (code == null && TextUtils.isEmpty(req.getProductId())) code = 60003;
        if (code != null) return fail(code);
        Intent screen = new Intent(ACTION_PURCHASE).putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType()).putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", screen)));
    }

    /** data: the purchase screen's Intent handed back as its result. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) return null;
        // The SDK reads the outcome from what the IAP screen wrote into data; here the outcome
        // comes from setNextPurchaseResult, and data's extras only fill the purchase JSON.
        int code = nextResult != null ? nextResult : 60000;
        nextResult = null;
        if (code != 0) return new PurchaseResultInfo(code, null, null, "not paid: " + code);
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("productId", data.getStringExtra("productId"));
            purchase.put("priceType", data.getIntExtra("priceType", 0));
            purchase.put("developerPayload", data.getStringExtra("developerPayload"));
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            purchase.put("purchaseTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String json = purchase.toString();
        // The IAP service signs purchase data with its RSA private key, checkable with the app's
        // public key; this name-based UUID verifies against no key.
        String signature = UUID.nameUUIDFromBytes(("sign:" + json).getBytes()).toString();
        owned.add(new String[]{json, signature});
        return new PurchaseResultInfo(0, json, signature, "success");
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] p : owned) {
            if (field(p[0], "priceType").equals(String.valueOf(req.getPriceType()))) {
                data.add(p[0]);
                signatures.add(p[1]);
            }
        }
        return Task.forResult(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (Iterator<String[]> it = owned.iterator(); it.hasNext(); ) {
            String[] p = it.next();
            if (field(p[0], "purchaseToken").equals(req.getPurchaseToken())) {
                it.remove();
                return Task.forResult(new ConsumeOwnedPurchaseResult());
            }
        }
        return fail(-1);
    }

    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        return Task.forResult(new StartIapActivityResult(new Intent(ACTION_SUBSCRIPTIONS).putExtra("type", req.getType())));
    }

    private <T> Task<T> fail(int code) {
        Intent screen = code == 60050 ? AccountAuthManager.signInIntent(context)
                : code == 60055 ? new Intent(ACTION_AGREEMENT) : null;
        return Task.forException(new IapApiException(new Status(code, "iap error " + code, screen)));
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }
}
