/*
 * Base class for channel platforms. The shared steps talk to the SDK server through
 * DataReportManager and SDKNetworkApi, and subclasses supply channel init, login and payment.
 * loginVerifyToken is for subclasses to call with the channel user. On a server success it ends in
 * loginSuccess, which stores the user. pay and reportData then read that user's uid, and send a
 * null uid while no one is logged in. Most entry points first store the caller's context in
 * platformContext, which OrderManager and the background reports reuse. Lifecycle and feature
 * hooks are empty, so subclasses override only what they need.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道平台基类：激活上报、登录校验、下单、角色上报、退出由 SDK 服务器完成，渠道部分由子类实现。
 */
public abstract class Platform {
    /**
     * Holds the context from the latest init, login, logout, pay or exit call, or the
     * constructor's context until one of those runs. OrderManager and the reports post with it.
     */
    protected Context platformContext;
    protected GameUSwitchAccountListener switchAccountListener;
    /**
     * Channel-specific payment extra sent as "pay_ext" with every order. It starts as "" and is
     * not changed anywhere in this class.
     */
    protected String payExtData = "";
    /**
     * Copy of the login answer's "addiction" field, or "" when that field is absent.
     */
    protected String addictionExtdata;
    /**
     * Copy of the login answer's "ext" field, or "" when absent. Like addictionExtdata, it is set
     * before uid and token are read, so it changes even when the rest of the answer is rejected.
     */
    protected String verifyTokenExtdata;
    /**
     * Null until a login answer parses, and null again after logout. pay and reportData send its
     * uid.
     */
    private GameUser user;

    public Platform(Context context) {
        platformContext = context;
    }

    /**
     * The activation report is posted without waiting for an answer, and channel initialisation
     * starts right away. onActiveReportExtra runs first, so its extra fields go out with the
     * report.
     */
    public void init(Context context, GameUInitListener listener) {
        platformContext = context;
        HashMap<String, String> params = DataReportManager.fields();
        onActiveReportExtra(params);
        DataReportManager.post(context, "c=sdk-active&a=report", params, DataReportManager.logOnly("active"));
        initPlatform(context, listener);
    }

    /**
     * Hook for subclasses to add channel fields to the activation report. It receives the mutable
     * parameter map before the post.
     */
    protected void onActiveReportExtra(Map<String, String> params) {
    }

    protected abstract void initPlatform(Context context, GameUInitListener listener);

    public void login(Context context, GameULoginListener listener) {
        platformContext = context;
        loginPlatform(context, listener);
    }

    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    /** 把渠道用户交给 SDK 服务器校验；通过后进入 loginSuccess(loginData, listener)。 */
    protected void loginVerifyToken(Context context, GameUPlatformUser platformUser, final GameULoginListener listener) {
        // Sends the channel user's id, token, name and extra data as puid, ptoken, puname and
        // pdata.
        HashMap<String, String> params = DataReportManager.fields();
        params.put("puid", platformUser.getPuid());
        params.put("ptoken", platformUser.getPtoken());
        params.put("puname", platformUser.getPuname());
        params.put("pdata", platformUser.getPdata());
        // Any non-success code reaches the game as loginFail with the server's code and message. A
        // network error reaches it as loginFail with code -1.
        new SDKNetworkApi(context, true).postRequest(DataReportManager.SERVER + "c=sdk-login&a=verify", params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                loginSuccess(data, listener);
            }

            @Override
            public void onError(int code, String msg, String data) {
                listener.loginFail(code, "登录校验失败：" + msg);
            }

            @Override
            public void onNetError(String msg) {
                listener.loginFail(-1, "网络异常：" + msg);
            }
        });
    }

    /**
     * uid and token are required; ext and addiction are optional. For example, {"uid":"7"} fails
     * on the missing token, gives loginFail(-1) and leaves user unchanged, because the GameUser is
     * only assigned after both reads succeed.
     */
    protected void loginSuccess(String loginData, GameULoginListener listener) {
        try {
            JSONObject json = new JSONObject(loginData);
            verifyTokenExtdata = json.optString("ext");
            addictionExtdata = json.optString("addiction");
            user = new GameUser(json.getString("uid"), json.getString("token"));
        } catch (Exception e) {
            LoggerU.e("[login] bad answer: " + loginData);
            listener.loginFail(-1, "登录数据异常");
            return;
        }
        // Reached only when parsing succeeded, so the game always receives a non-null user here.
        listener.loginSuccess(user);
    }

    /**
     * Clears the stored user, so later orders and role reports carry a null uid.
     */
    public void logout(Context context, GameULogoutListener listener) {
        platformContext = context;
        user = null;
    }

    /** 在 SDK 服务器下单，再以订单号和应答数据交给渠道支付。 */
    public void pay(final Context context, final GameUOrder order, final GameUPayListener listener) {
        platformContext = context;
        HashMap<String, String> params = DataReportManager.fields();
        // Null while no user is logged in.
        params.put("uid", user == null ? null : user.getUid());
        params.put("product_id", order.getProductId());
        params.put("money", order.getMoney());
        params.put("order_name", order.getOrderName());
        params.put("ext", order.getExt());
        params.put("pay_ext", payExtData);
        new SDKNetworkApi(context, true).postRequest(DataReportManager.SERVER + "c=sdk-order&a=create", params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // If the answer is not JSON or has no moid, payment still proceeds, with moid ""
                // and the raw data.
                String moid = "";
                try {
                    moid = new JSONObject(data).optString("moid");
                } catch (Exception e) {
                    LoggerU.e("[pay] bad answer: " + data);
                }
                payPlatform(context, order, moid, data, listener);
            }

            // On a server refusal or a network error the game's listener is not called; the player
            // only sees a toast.
            @Override
            public void onError(int code, String msg, String data) {
                LoggerU.w("[pay] order failed: " + code + ", " + msg);
                ToastUtil.toast(context, "下单失败：" + msg);
            }

            @Override
            public void onNetError(String msg) {
                LoggerU.w("[pay] net error: " + msg);
                ToastUtil.toast(context, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Hook that starts the channel payment. It receives the server's order id (moid, possibly "")
     * and the full order answer text.
     */
    protected abstract void payPlatform(Context context, GameUOrder order, String moid, String payData, GameUPayListener listener);

    public void manageAllSubscriptions(Context context) {
    }

    /**
     * Background role report that sends the data type and role level as decimal text and the other
     * fields as given.
     */
    public void reportData(GameUGameData data) {
        HashMap<String, String> params = DataReportManager.fields();
        params.put("uid", user == null ? null : user.getUid());
        params.put("data_type", String.valueOf(data.getDataType()));
        params.put("zone_id", data.getZoneId());
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        params.put("role_level", String.valueOf(data.getRoleLevel()));
        params.put("party_name", data.getPartyName());
        params.put("pdata", data.getPdata());
        DataReportManager.post(platformContext, "c=sdk-role&a=report", params, DataReportManager.logOnly("role"));
    }

    public void showFXRealNameView() {
    }

    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
    }

    public void exit(Context context, GameUExitListener listener) {
        platformContext = context;
    }

    /** 退出确认框：确认后上报退出事件并通知游戏 exitSuccess。 */
    public void showExitDialog(Context context, final GameUExitListener listener) {
        // The dialog is shown before its texts are set. This works because GameUSDKCommonDialog
        // builds its views in its constructor, so the setters still update the visible dialog.
        final GameUSDKCommonDialog dialog = new GameUSDKCommonDialog(context);
        dialog.show();
        dialog.setTitle("温馨提示");
        dialog.setMessage("确定要退出游戏吗？");
        dialog.setButton1("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportSDKExitEvent();
                listener.exitSuccess();
            }
        });
        dialog.setButton2("继续游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog like "继续游戏" does, without calling the listener or sending
        // the exit report.
        dialog.setCancelable(true);
    }

    public void reportSDKExitEvent() {
        DataReportManager.post(platformContext, "c=sdk-exit&a=report", DataReportManager.fields(), DataReportManager.logOnly("exit"));
    }

    /**
     * By default no feature is supported, and performFeature does nothing until a subclass
     * overrides it.
     */
    public boolean isFeatureSupported(int feature) {
        return false;
    }

    public void performFeature(int feature, GameUGoPageListener listener) {
    }

    /**
     * Activity lifecycle, result and permission hooks, all empty here for subclasses to override.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
