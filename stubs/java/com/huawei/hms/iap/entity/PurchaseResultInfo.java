// Stand-in for HUAWEI IAP (in-app purchases): the purchase screen's outcome.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int returnCode;
    private final String purchaseData, signature, errMsg;

    public PurchaseResultInfo(int returnCode, String purchaseData, String signature, String errMsg) {
        this.returnCode = returnCode;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return purchaseData;
    }

    public String getInAppDataSignature() {
        return signature;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
