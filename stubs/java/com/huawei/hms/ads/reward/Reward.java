// Stand-in for HUAWEI's ads SDK: the reward a user earned by watching a reward ad (no content here).
package com.huawei.hms.ads.reward;

public class Reward {
}
