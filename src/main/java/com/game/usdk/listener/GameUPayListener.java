/*
 * Payment callback with a success method only, passed by GameUSDK.pay to the platform.
 */
package com.game.usdk.listener;

public interface GameUPayListener {
    void paySuccess();
}
