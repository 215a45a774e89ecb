/*
 * Declares no methods; GameUSDK.logout passes it to the platform unchanged.
 */
package com.game.usdk.listener;

public interface GameULogoutListener {
}
