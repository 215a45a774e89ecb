/*
 * Mutable holder for a channel login result: ptoken, puid, puname and pdata, each null until its
 * setter runs.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 渠道登录得到的用户，交给 SDK 服务器校验。
 */
public class GameUPlatformUser {
    private String ptoken, puid, puname, pdata;

    /**
     * The context argument is not used; the object starts empty.
     */
    public GameUPlatformUser(Context context) {
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getPuid() {
        return puid;
    }

    public String getPuname() {
        return puname;
    }

    public String getPdata() {
        return pdata;
    }
}
