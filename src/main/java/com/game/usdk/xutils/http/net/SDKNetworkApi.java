/*
 * Turns a parameter map into a request through BaseApi. GET parameters are URL-encoded and
 * appended to the URL, while POST parameters go as a map, with an optional loading dialog. The
 * dialog exists only when the constructor flag asks for it, and it is shown before a post is sent;
 * BaseApi dismisses it when the response or failure arrives. Each request method drops entries
 * whose value is null.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;

import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKNetworkApi extends BaseApi {

    private Dialog dialog;
    private Context context;
    private SDKNetworkCallback mCallback;

    public SDKNetworkApi(Context context) {
        super(context);
    }

    /**
     * The dialog is built once here and reused by every postRequest on this object. Because it is
     * not cancelable, the user cannot close it while a request runs.
     */
    public SDKNetworkApi(Context context, boolean isUseDialog) {
        super(context);
        if (isUseDialog) {
            dialog = LoadingBuilder.createDialog(context, "加载中...");
            dialog.setCancelable(false);
        }
    }

    /**
     * Values are UTF-8 URL-encoded and joined as key=value pairs with &, in HashMap iteration
     * order, and then appended to url after another &. For example, url u with {a: "b c"} becomes
     * u&a=b+c. If encoding fails, that value becomes empty.
     */
    public void getRequest(String url, HashMap<String, String> param, SDKNetworkCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<Map.Entry<String, String>> it = param.entrySet().iterator();
        String paramData = "";
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            Object value = entry.getValue();
            if (value == null) continue;
            String encode = "";
            try {
                encode = URLEncoder.encode(value.toString(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (paramData.isEmpty()) {
                paramData = entry.getKey() + "=" + encode;
            } else {
                paramData += "&" + entry.getKey() + "=" + encode;
            }
            map.put(entry.getKey(), encode);
        }
        LoggerU.d("--get url-- " + url + "&" + paramData);
        super.get(url + "&" + paramData, callback);
    }

    /**
     * Unlike getRequest, values are sent unencoded. The string built here serves only the debug
     * log; the map is what goes to BaseApi.
     */
    public void postRequest(String url, HashMap<String, String> param, SDKNetworkCallback callback) {
        mCallback = callback;

        try {
            // A dialog that is still showing is dismissed before show(), so a repeated call shows
            // the same dialog again. Exceptions from showing are logged, and the request is still
            // sent.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<Map.Entry<String, String>> it = param.entrySet().iterator();
        StringBuilder paramData = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            Object value = entry.getValue();
            if (value == null) continue;
            String encode = "";
            try {
                encode = value.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (paramData.length() == 0) {
                paramData = new StringBuilder(entry.getKey() + "=" + encode);
            } else {
                paramData.append("&").append(entry.getKey()).append("=").append(encode);
            }
            map.put(entry.getKey(), encode);
        }
        LoggerU.d("--Request url-- " + url + "&" + paramData);

        // Passing the dialog lets BaseApi dismiss it on success or failure.
        super.post(url, map, dialog, callback);
    }

    /**
     * Here the keys are UTF-8 URL-encoded and the values are converted with toString. For example,
     * key "a b" with value 5 becomes "a+b" mapped to "5". No callback is stored, so the response
     * goes to whatever callback an earlier request on this object set.
     */
    public void compatiblePost(String url, HashMap<String, Object> param) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> stringStringEntry : param.entrySet()) {
            Object value = stringStringEntry.getValue();
            if (value == null) continue;
            String encode = "";
            try {
                encode = URLEncoder.encode(stringStringEntry.getKey(), "UTF-8");
                map.put(encode, value.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        super.post(url, map);
    }
}
