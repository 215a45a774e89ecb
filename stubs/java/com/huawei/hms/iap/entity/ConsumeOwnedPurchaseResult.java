// Stand-in for HUAWEI IAP (in-app purchases): a purchase was consumed.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
