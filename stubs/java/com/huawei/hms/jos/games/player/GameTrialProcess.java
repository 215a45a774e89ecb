// Stand-in for HUAWEI Game Service: told when the trial time ends and of the real-name check.
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean isRealName);
}
