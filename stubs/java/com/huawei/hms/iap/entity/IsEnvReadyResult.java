// Stand-in for HUAWEI IAP (in-app purchases): the environment is ready.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
