// Stand-in for HUAWEI's ads SDK: what a reward ad's load tells its caller.
package com.huawei.hms.ads.reward;

public interface RewardAdLoadListener {
    void onRewardedLoaded();

    void onRewardAdFailedToLoad(int errorCode);
}
