// Stand-in for HUAWEI Game Service: the signed-in player.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String openId, accessToken, displayName, openIdSign, playerId, playerSign, signTs;
    private final int level;

    public Player(String openId, String accessToken, String displayName, String openIdSign, String playerId,
                  String playerSign, String signTs, int level) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.displayName = displayName;
        this.openIdSign = openIdSign;
        this.playerId = playerId;
        this.playerSign = playerSign;
        this.signTs = signTs;
        this.level = level;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenIdSign() {
        return openIdSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    public int getLevel() {
        return level;
    }
}
