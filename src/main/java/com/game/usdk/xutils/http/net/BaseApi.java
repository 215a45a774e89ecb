/*
 * Sends GET and POST requests through the NetworkUtils singleton with a shared header map, and
 * registers itself as the NetworkCallback so results come back to onSuccess or onFailure. Each
 * response string is parsed as JSON. Its code field decides whether the stored SDKNetworkCallback
 * gets onSuccess or onError; the message comes from message or msg, and data is passed on as a raw
 * string. A loading dialog stored by a post overload is dismissed and cleared before either path
 * runs. Callback and dialog are instance fields, so each request that sets them replaces those of
 * the previous one.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：网络请求基类
 */
public abstract class BaseApi implements NetworkCallback {

    // 成功
    private static final int SUCCESS = 1;

    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_NAME = "versionName";
    private static final String PLATFORM = "platform";
    private static final String AGENT = "agent";

    // 回调业务层
    protected SDKNetworkCallback mCallBack;

    // header
    private Map<String, String> mHeader = new HashMap<>();

    // 加载对话框
    private Dialog mDialog;

    /**
     * Fills the headers sent with every request: platform is fixed to android, and agent is the
     * device model and OS release joined by a slash.
     */
    public BaseApi(Context context) {
        mHeader.put(PLATFORM, "android");
        mHeader.put(AGENT, Build.MODEL + "/" + Build.VERSION.RELEASE);
    }

    /**
     * Only this overload and the four-argument post store a callback. The other overloads leave
     * mCallBack as an earlier call set it, and both response handlers use it.
     */
    protected void get(String url, SDKNetworkCallback callback) {
        mCallBack = callback;
        NetworkUtils.getInstance().get(url, mHeader, null, this);
    }

    protected void get(String url, Map<String, String> param) {
        NetworkUtils.getInstance().get(url, mHeader, param, this);
    }

    protected void post(String url) {
        NetworkUtils.getInstance().post(url, mHeader, null, this);
    }

    protected void post(String url, Map<String, String> param) {
        NetworkUtils.getInstance().post(url, mHeader, param, this);
    }

    /**
     * Dialog and callback are stored before sending, so they are in place when NetworkUtils calls
     * back.
     */
    protected void post(String url, Map<String, String> param, Dialog dialog, SDKNetworkCallback callback) {
        mDialog = dialog;
        mCallBack = callback;
        NetworkUtils.getInstance().post(url, mHeader, param, this);
    }


    /**
     * The raw bytes go to NetworkUtils as a separate argument next to the form parameters.
     */
    protected void post(String url, Map<String, String> param, byte[] stream) {
        NetworkUtils.getInstance().post(url, mHeader, param, stream, this);
    }


    private String getMessage(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.optString("msg");
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Any exception from dismissing is caught and ignored, so the result still reaches the
            // callback.
            if ((mDialog != null) && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {

        }

        // A null body is reported as error code -1 with empty data.
        if (result == null) {
            mCallBack.onError(-1, "request error.", "");
            return;
        }

        // The code is read before the try so the catch can still report it. A body that is not
        // JSON gives -1 here.
        int code = getServerResponseCode(result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // An object or array under data is passed on as its JSON text. A missing key gives an
            // empty string.
            String data = jsonObject.optString("data", "");

            String msg = getServerResponseMsg(result);
            LoggerU.i("onDealSuccess: code:" + code + " result:" + result);
            // Only code 1 counts as success. For example, {"code":0,"msg":"x"} ends in onError(0,
            // "x", "").
            if (code == SUCCESS) {
                mCallBack.onSuccess(code, msg, data);
            } else {
                mCallBack.onError(code, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.onError(code, "请求异常。", "返回数据格式异常。");
        }

    }

    @Override
    public void onFailure(String msg) {
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mCallBack.onNetError(msg);
    }

    /**
     * 得到响应码
     *
     * @param result 完整的响应串
     * @return code
     */
    protected int getServerResponseCode(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when the key is missing or not numeric, unlike the -1 for invalid
            // JSON, and neither counts as success.
            int code = jsonObject.optInt("code");
            return code;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 得到服务器响应消息
     *
     * @param result 完整的响应串
     * @return 消息内容
     **/
    protected String getServerResponseMsg(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // message is preferred and msg is the fallback. For example, {"message":"","msg":"ok"}
            // yields ok.
            String message = jsonObject.optString("message");
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
            return jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 得到服务器返回实例内容
     *
     * @param result 完整响应串
     * @return 数据内容
     **/
    protected String getServerResponseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The result is empty when data is absent or the body is not JSON.
            String data = jsonObject.optString("data");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
