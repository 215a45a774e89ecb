// Stand-in for HUAWEI Game Service: the player's real-name, adult and play-time facts.
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean realName, adult;
    private final String openId, playerId;
    private final int duration;

    public PlayerExtraInfo(boolean realName, boolean adult, String openId, String playerId, int duration) {
        this.realName = realName;
        this.adult = adult;
        this.openId = openId;
        this.playerId = playerId;
        this.duration = duration;
    }

    public boolean getIsRealName() {
        return realName;
    }

    public boolean getIsAdult() {
        return adult;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    /** Minutes played. */
    public int getPlayerDuration() {
        return duration;
    }
}
