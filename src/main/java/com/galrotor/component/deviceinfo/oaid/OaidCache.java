/*
 * Static holder shared by all providers; GameUSDK.startOaid assigns the private gameusdk_oaid
 * preferences file to it.
 */
package com.galrotor.component.deviceinfo.oaid;

import android.content.SharedPreferences;

/**
 * OAID 本地缓存: OaidHelper keeps the non-empty ids here under "oaid", "vaid" and "aaid". The
 * component's start sets it before any id is requested.
 */
public class OaidCache {

    public static SharedPreferences preferences;
}
