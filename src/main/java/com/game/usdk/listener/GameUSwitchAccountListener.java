/*
 * Stored by GameUSDK; MainActivity's implementation starts a new login.
 */
package com.game.usdk.listener;

/** 切换帐号回调：平台帐号登出后通知游戏回到登录。 */
public interface GameUSwitchAccountListener {
    void logoutSuccess();
}
