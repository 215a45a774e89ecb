/*
 * Form-encodes text as UTF-8; for example, "a b&c" becomes "a+b%26c".
 */
package com.game.usdk.xutils.tools.utils;

import java.net.URLEncoder;

public class CommonUtils {

    /**
     * UTF-8 form encoding; null or an encoding failure gives "".
     */
    public static String urlEncode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
