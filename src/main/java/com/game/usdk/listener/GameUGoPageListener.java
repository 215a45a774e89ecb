/*
 * Declares no methods; GameUSDK.performFeature passes it to the platform unchanged.
 */
package com.game.usdk.listener;

public interface GameUGoPageListener {
}
