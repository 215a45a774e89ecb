/*
 * Role record the game builds and passes to GameUSDK.reportData. Everything except pdata is fixed
 * at construction; pdata stays null until setPdata runs.
 */
package com.game.usdk.model;

/**
 * 游戏上报的角色数据。dataType：1002 创建角色、1003 进入游戏、1004 角色升级等。
 */
public class GameUGameData {
    private int dataType;
    private String zoneId, roleId, roleName, partyName, pdata;
    private int roleLevel;

    public GameUGameData(int dataType, String zoneId, String roleId, String roleName, int roleLevel, String partyName) {
        this.dataType = dataType;
        this.zoneId = zoneId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.partyName = partyName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPdata() {
        return pdata;
    }

    /**
     * The only setter, so pdata can be attached after the record is built.
     */
    public void setPdata(String pdata) {
        this.pdata = pdata;
    }

    @Override
    public String toString() {
        // Prints every field; an unset pdata appears as "null".
        return "GameUGameData{dataType=" + dataType + ", zoneId=" + zoneId + ", roleId=" + roleId + ", roleName="
                + roleName + ", roleLevel=" + roleLevel + ", partyName=" + partyName + ", pdata=" + pdata + "}";
    }
}
