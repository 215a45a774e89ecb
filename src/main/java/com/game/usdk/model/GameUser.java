/*
 * Immutable uid and token that Platform.loginSuccess builds from the server's login answer and
 * passes to the game's loginSuccess.
 */
package com.game.usdk.model;

/**
 * SDK 服务器确认登录后交给游戏的用户。
 */
public class GameUser {
    private final String uid;
    private final String token;

    public GameUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
