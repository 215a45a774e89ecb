// Stand-in for HUAWEI Game Service (JOS): told when anti-addiction requires leaving the game.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
