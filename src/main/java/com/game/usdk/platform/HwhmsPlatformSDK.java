/*
 * Connects the SDK's Platform base to HUAWEI Mobile Services. initPlatform sets up the buoy, the
 * trial and real-name listener, the ad channel lookup, push and in-app messaging, then starts the
 * JOS game service; that service's asynchronous success is what reports initSuccess. Login runs a
 * silent or full sign-in, fetches the game Player and passes its signed fields to the base
 * loginVerifyToken. Payment checks the IAP environment, opens a purchase intent and finishes in
 * onActivityResult. Static fields carry state between these flows: playerId gates the GAMEBEGIN
 * and GAMEEND reports, reportData and anti-addiction checks, and transactionId comes from
 * GAMEBEGIN and feeds the later checks and GAMEEND.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDismissListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnDisplayListener;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingOnErrorListener;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.pps.AdChannelInfoClient;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为移动服务SDK 游戏接入方案
 */
public class HwhmsPlatformSDK extends Platform {

    private final static String TAG = "PlatformSDK";
    /**
     * Preference key under SP_FILENAME. A non-null value means an earlier login passed
     * verification, which lets loginPlatform go straight to silent sign-in; logout writes null to
     * clear it.
     */
    private final static String KEY_TOKEN = "token";
    /**
     * These four app IDs are matched against GameUSDK's app ID. isFeatureSupported uses them to
     * enable feature 1, and performFeature uses them to pick the matching HW_BBS_ID forum ID
     * below.
     */
    private static final String SQ_GAME_ID_RYDTS = "61"; // 弹弹堂华为接入ID
    private static final String SQ_GAME_ID_JWDZG = "97";// 剑网的最高境界华为接入ID
    private static final String SQ_GAME_ID_KZYSQH = "151";// 卡之艺术乞丐华为接入ID
    private static final String SQ_GAME_ID_SGDBZ = "268";// 三国的辩证华为接入ID
    // 弹弹堂华为BBSID
    private static final String HW_BBS_ID_RYDTS = "1003721";
    // 剑网的最高境界华为BBSID
    private static final String HW_BBS_ID_JWDZG = "1005132";
    //卡之艺术乞丐华为BBSID
    private static final String HW_BBS_ID_KZYSQH = "1012647";
    //三国的辩证华为BBSID
    private static final String HW_BBS_ID_SGDBZ = "1023677";
    /**
     * Passed to OrderManager and written as "version" into the login pdata, payExtData and the
     * anti-addiction pdata, so all of them report the same value.
     */
    private static final String hmsSdkVersion = "6";
    /**
     * Preference file name used by isLogined and setLogined with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    private static final String SP_FILENAME = "sq_huawei";
    // 防沉迷连续时长最低限制10分钟
    private static final long TIME_ANTI_ADDICTION_INTERVAL_MIN = 10 * 60 * 1000;
    // 防沉迷检测间隔为15分钟
    private static final long TIME_ANTI_ADDICTION_INTERVAL = 15 * 60 * 1000;
    // 防沉迷重试间隔为10s
    private static final long TIME_ANTI_ADDICTION_RETRY = 10 * 1000;
    // 游戏开始事件上报重试间隔为10s
    private static final long TIME_GAME_BEGIN_RETRY = 10 * 1000;
    // startActivityForResult 请求码
    private static final int REQUEST_CODE_LOGIN = 3000;
    /**
     * Request codes that onActivityResult switches on. REQUEST_CODE_LOGIN is shared by every
     * sign-in screen this class opens, including the IAP "not signed in" resolutions.
     */
    private static final int REQUEST_CODE_BUY = 3001;
    /**
     * Used only for the payment-agreement resolution raised by createPurchaseIntent status 60055.
     */
    private static final int PAY_PROTOCOL_INTENT = 3002;

    /**
     * Filled by onActiveReportExtra from SmartPackage.getTrackId and then copied as "ext" into the
     * login pdata, payExtData and reportData. Until that report runs it is null, and the "+ \"\""
     * concatenations turn it into the text "null".
     */
    private static String trackId;
    /**
     * Created in initPlatform and used without a null check by loginSuccess, pay, realPay and
     * onActivityResult, so initPlatform must get past its parameter checks before any of those
     * run.
     */
    private static OrderManager orderManager;
    /**
     * Listeners are static and each is overwritten by the latest init, login, logout, exit or pay
     * call, so later callbacks always report to the most recent caller.
     */
    private static GameUInitListener initListener;
    private static GameULoginListener loginListener;
    private static GameULogoutListener logoutListener;
    private static GameUExitListener exitListener;
    private static GameUPayListener payListener;
    /**
     * Set before the thread starts and never cleared, so getChannelInfo starts the ad channel
     * lookup at most once per process, even if init runs again.
     */
    private static Thread adChannelInfoThread;
    /**
     * Copy of the Huawei playerId taken at sign-in and written as "userId" into payExtData by
     * loginSuccess.
     */
    private static String puid = "";
    /**
     * SDK-side uid returned by loginVerifyToken.
     */
    private static String uid = "";
    /**
     * Last order payload from payPlatform. realPay parses it and needs a JSON object with a
     * "pay_data" child.
     */
    private static String payData = "";
    /**
     * Written by the background channel-info thread and read by sendLoginSuccessReq and
     * loginSuccess. A login that finishes before the thread does sends "" and 0.
     */
    private static String channelInfo = "";
    private static long installTimestamp = 0;
    /**
     * Created once, either in initPlatform or in onCreate, whichever comes first. show and hide
     * calls are skipped while it is null.
     */
    private static BuoyClient floatWindow;
    /**
     * An empty value means no Huawei player is signed in. gameBegin, gameEnd, reportData and
     * startAntiAddiction all return early on empty, and logout resets it to "".
     */
    private static String playerId = "";
    /**
     * Trace ID returned by a successful GAMEBEGIN report. startAntiAddiction passes it to
     * getPlayerExtraInfo and gameEnd needs it to be non-empty; logout clears it.
     */
    private static String transactionId = "";
    // A silent sign-in that failed with 7400 or 7401 waits for the game service to init again.
    private boolean signInAfterInit;

    // 主线程消息类型
    private final static int EVENT_GAME_BEGIN = 10001;
    /**
     * The "what" codes of messages posted to handler below; each maps to one branch of
     * handleMessage.
     */
    private final static int EVENT_ANTI_ADDICTION_RETRY = 10002;
    private final static int EVENT_SHOW_NOT_REAL_NAME_TIP_DIALOG = 10003;
    private final static int EVENT_CONFIRM_EXIT_GAME = 10004;

    /**
     * Bound to the main looper, so delayed retries and the exit step run on the UI thread
     * whichever HMS callback thread posted them. onDestroy removes all of its pending messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_GAME_BEGIN:
                    // Retry of a GAMEBEGIN report queued by retryGameBegin after a retryable
                    // failure.
                    gameBegin((Activity) platformContext);
                    break;
                case EVENT_ANTI_ADDICTION_RETRY:
                    // Periodic anti-addiction poll scheduled by retryAntiAddiction; each poll
                    // schedules the next one.
                    startAntiAddiction();
                    break;
                case EVENT_SHOW_NOT_REAL_NAME_TIP_DIALOG:
                    showNotRealNameTipDialog();
                    break;
                case EVENT_CONFIRM_EXIT_GAME:
                    // When the game registered an exit listener, it is asked to close itself and
                    // the process is left alive; without one the activity is finished and the
                    // process killed.
                    if (exitListener != null) {
                        exitListener.exitSuccess();
                        break;
                    }
                    ((Activity) platformContext).finish();
                    // Reached 500 ms after an exit button in the trial dialog or the
                    // cancelled-login dialog.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
            }
        }
    };

    // 防沉迷回调，需要退出游戏时触发
    private final AppParams appParams = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME,
                    new AntiAddictionCallback() {

                // Called by the JOS anti-addiction service when the player must leave the game.
                // Like the handler's exit branch, it defers to exitListener when one is set;
                // otherwise it finishes the activity, kills the process and then calls
                // System.exit.
                @Override
                public void onExit() {

                    if (exitListener != null) {
                        exitListener.exitSuccess();
                    } else {
                        try {
                            ((Activity) platformContext).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            }
    );


    public HwhmsPlatformSDK(Context context) {
        super(context);
    }

    private static void writeLog(String str) {
        LoggerU.i("[HWHMS] log: " + str);
    }

    /**
     * Runs the base extras first, then caches trackId so that later payloads can reuse the same
     * value as "ext".
     */
    @Override
    protected void onActiveReportExtra(Map<String, String> params) {
        super.onActiveReportExtra(params);
        trackId = SmartPackage.getTrackId(platformContext);
        params.put("ext", trackId);
    }

    /**
     * Each HMS step below sits in its own try block, so a failing step posts a 6012 event and init
     * carries on. Only initGameService's asynchronous success calls initListener.initSuccess.
     * Missing params returns without calling the listener at all, while a missing switch-account
     * listener reports initFail(-1).
     */
    @Override
    protected void initPlatform(Context mContext, GameUInitListener mListener) {
        writeLog("[PlatformSDK] init");
        initListener = mListener;
        GameUParams gameUParams = GameUSDK.getInstance().getParams();
        if(gameUParams==null){
            Log.e("GameUSDK","未配置appid/appkey，请检查");
            return;
        }
        // switchAccountListener is inherited and is later invoked by logout, which is why init
        // refuses to continue without it.
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        if(switchAccountListener==null) {
            Log.e("GameUSDK","[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
            mListener.initFail(-1,"请在init接口前设置切换帐号回调，详见文档");
            return;
        }
        gameUParams.getInt("island");


        // Must be built before any login or pay call, because those methods use it directly.
        orderManager = new OrderManager(hmsSdkVersion);

        try{
            // Casting mContext to Activity means init must be given an Activity. A
            // ClassCastException here only lands in the catch and posts an init-failed event.
            if (floatWindow == null) {
                floatWindow = Games.getBuoyClient((Activity)mContext);
            }
        }catch(Throwable t){
            postInitFailedEvent(-1,"创建华为悬浮窗失败",t);
        }


        try{
            // The trial listener reacts only when the check reports false. It hands off through
            // the handler so that the dialog is built on the main thread.
            Games.getPlayersClient((Activity)mContext).setGameTrialProcess(new GameTrialProcess() {
                @Override
                public void onTrialTimeout() {
                    // 试玩时间结束
                    writeLog("试玩时间结束");
                }

                @Override
                public void onCheckRealNameResult(boolean isRealName) {
                    // 检查是否实名回调
                    writeLog("是否已实名：" + isRealName);
                    if(!isRealName){
                        handler.sendEmptyMessage(EVENT_SHOW_NOT_REAL_NAME_TIP_DIALOG);
                    }

                }
            });
        }catch(Throwable t){
            postInitFailedEvent(-1,"设置防沉迷限制监听器失败",t);
        }

        writeLog("init success");

        try{
            // Only starts a background thread, so channelInfo may still be empty when login
            // finishes.
            getChannelInfo();
        }catch(Throwable t){
            postInitFailedEvent(-1,"获取华为渠道消息失败",t);
        }

        // No try block here because initPush catches its own exceptions and posts the event
        // itself.
        initPush(mContext);

        try{
            initAppMessaging(mContext);
        }catch(Throwable t){
            postInitFailedEvent(-1,"初始化应用内消息失败",t);
        }

        try{
            // Runs last. Success reports initSuccess (or resumes a pending sign-in); failure shows
            // a retry dialog and posts a 6012 event.
            initGameService(mContext);
        }catch(Throwable t){
            postInitFailedEvent(-1,"初始化华为游戏服务失败",t);
        }
    }

    /**
     * Plain initialisation path, with no interrupted login to resume.
     */
    private void initGameService(final Context context){
        initGameService(context,null);
    }
    /**
     * A null authAccount means plain initialisation, and success reports initSuccess, unless a
     * silent sign-in waits for it (signInAfterInit) and runs again instead. A non-null
     * one means a login was interrupted by a service error, and success resumes it through
     * huaweiLoginSuccess instead. Every retry dialog passes the same account back, so a retried
     * init still finishes the login.
     */
    private void initGameService(final Context context, final AuthAccount authAccount) {
        JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) context);
        ResourceLoaderUtil.setmContext(context);
        appsClient.init(appParams)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        //先进行检测更新
                        try{
                            // The update check runs on every successful init, including retries
                            // and inits started only to resume a login. A failure to start it is
                            // reported but does not block the rest of this handler.
                            JosApps.getAppUpdateClient(context).checkAppUpdate(context, new UpdateCallBack((Activity) context));
                        }catch(Throwable t){
                            postInitFailedEvent(-1,"检测游戏更新失败",t);
                        }


                        // signInAfterInit is checked first and cleared before silentSignin runs,
                        // so one flag triggers exactly one resumed sign-in. In that case
                        // initSuccess is not reported again and the buoy is not shown here.
                        if(signInAfterInit){
                            signInAfterInit=false;
                            silentSignin(context);
                        }else if(authAccount==null){
                            // The buoy is shown before the game hears initSuccess.
                            showFloatWindow();
                            initListener.initSuccess();
                        }else{
                            huaweiLoginSuccess(authAccount);
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // Every branch below shows a dialog and posts a 6012 event with the status code;
                // non-API exceptions use code -1. Each dialog passes authAccount on, and
                // signInAfterInit stays set across them, so a retried init still finishes whatever
                // login was waiting.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    // Status 7401 is logged as the player refusing the joint-operation privacy
                    // agreement; the dialog offers to ask again or to quit.
                    if (statusCode == 7401) {
                        writeLog("拒绝联运隐私协议");
                        showPrivacyWarnDialog(context,authAccount);
                        postInitFailedEvent(statusCode,"拒绝联运隐私协议",e);
                    } else if (statusCode == 907135003) {
                        // For status 907135003 the HMS Core package state chooses the dialog:
                        // ENABLED gives the upgrade wording, NOT_INSTALLED the install wording,
                        // and any other state the generic retry dialog showing that state's name.
                        PackageManagerHelper.PackageStates status = HMSPackageManager.getInstance(context).getHMSPackageStates();
                        if (status == PackageManagerHelper.PackageStates.ENABLED) {

                            writeLog("需要升级HMS");
                            showInstallHMSTipsDialog(context,true,authAccount);
                            postInitFailedEvent(statusCode,"需要升级HMS",e);
                        } else if (status == PackageManagerHelper.PackageStates.NOT_INSTALLED) {
                            writeLog("需要安装HMS");
                            showInstallHMSTipsDialog(context,false,authAccount);
                            postInitFailedEvent(statusCode,"需要安装HMS",e);
                        } else {
                            showReinitDialog(context,"HMS Core未知状态:" + status.toString(),authAccount);
                            postInitFailedEvent(statusCode,"HMS Core未知状态1",e);
                        }
                    } else if (statusCode == -10) {
                        writeLog("需要升级HMS");
                        showInstallHMSTipsDialog(context,true,authAccount);
                        postInitFailedEvent(statusCode,"取消升级HMS",e);
                    } else {
                        showReinitDialog(context,"发生错误:" + e.getMessage(),authAccount);
                        postInitFailedEvent(statusCode,"HMS Core未知状态2",e);
                    }
                } else {
                    showReinitDialog(context,"未知错误:" + e.getMessage(),authAccount);
                    postInitFailedEvent(-1,"HMS Core未知状态3",e);
                }
            }
        });
    }

    /**
     * Offers to quit (finish, kill the process, System.exit) or to retry initGameService with the
     * same authAccount. The dialog is cancelable, and dismissing it that way does neither, so no
     * init callback follows.
     */
    private void showReinitDialog(final Context context, String errorMsg,final AuthAccount authAccount) {
        final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
        normalDialog.show();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(errorMsg);
        normalDialog.setButton1("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null throwable makes postInitFailedEvent record the text "null" as the stack.
                postInitFailedEvent(-1,"重新初始化-退出游戏",null);
                normalDialog.dismiss();
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        normalDialog.setButton2("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postInitFailedEvent(-1,"重新初始化-重试",null);
                normalDialog.dismiss();
                initGameService(context,authAccount);
            }
        });
        normalDialog.setCancelable(true);
    }

    /**
     * upgrade only chooses the wording. The second button does not open a store or installer
     * itself; it reruns initGameService with the same account, and that call's failure path
     * decides what the player sees next.
     */
    private void showInstallHMSTipsDialog(final Context context, final boolean upgrade,final AuthAccount authAccount) {
        final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
        normalDialog.show();
        normalDialog.setTitle("温馨提示");
        normalDialog.setMessage(upgrade ? "需要先升级HMS Core，才能使用游戏服务。" : "需要先安装HMS Core，才能使用游戏服务。");
        normalDialog.setButton1("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postInitFailedEvent(-1,"安装HMS-退出游戏",null);
                normalDialog.dismiss();
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        normalDialog.setButton2(upgrade ? "去升级" : "去安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postInitFailedEvent(-1,upgrade?"安装HMS-去升级":"安装HMS-去安装",null);
                normalDialog.dismiss();
                initGameService(context,authAccount);
            }
        });
        normalDialog.setCancelable(true);
    }

    /**
     * Shown after status 7401. "去同意" only reruns initGameService, so the agreement is presented
     * again by that init call rather than by this dialog.
     */
    private void showPrivacyWarnDialog(final Context context,final AuthAccount authAccount) {
        final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
        normalDialog.show();
        normalDialog.setTitle("温馨提示");
        normalDialog.setMessage("若您选择不同意联运游戏隐私协议，我们将无法为您提供游戏服务。");
        normalDialog.setButton1("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postInitFailedEvent(-1,"联运协议-退出游戏",null);
                normalDialog.dismiss();
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        normalDialog.setButton2("去同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postInitFailedEvent(-1,"联运协议-去同意",null);
                normalDialog.dismiss();
                initGameService(context,authAccount);
            }
        });
        normalDialog.setCancelable(true);

    }

    /**
     * 华为推送初始化
     */
    private void initPush(final Context context) {
        // Turns on auto-init and push. The turnOnPush result is only logged, and any exception
        // thrown while starting it posts a 6012 event.
        try {
            // 开启华为推送服务开关
            HmsMessaging.getInstance(context).setAutoInitEnabled(true);
            HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        writeLog("turnOnPush Complete");
                    } else {
                        writeLog("turnOnPush failed: cause=" + task.getException().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            postInitFailedEvent(-1,"初始化华为推送失败",e);
        }

        // HmsInstanceId.getToken is a blocking call, so it runs on its own thread. The token is
        // only logged and is not stored or sent anywhere here.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The app ID comes from the AGConnect configuration bundled with the app under
                    // "client/app_id".
                    String appId =AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String tokenScope = "HCM";
                    String token = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
                    writeLog("get token:" + token);
                } catch (ApiException e) {
                    writeLog("get token failed, " + e);
                    postInitFailedEvent(-1,"获取华为推送token失败",e);
                }
            }
        }.start();
    }


    /**
     * 初始化应用内消息
     * @param context
     */
    private void initAppMessaging(Context context) {

        // Turns on fetching and automatic display of in-app messages. The three listeners only
        // log, and nothing in this class shows messages by hand. A failure here is caught by
        // initPlatform.
        AGConnectAppMessaging appMessaging = AGConnectAppMessaging.getInstance();
        // Enable app inbox messages.
        appMessaging.setFetchMessageEnable(true);
        // Enable auto display.
        appMessaging.setDisplayEnable(true);
        // Add an onDisplay interface invocation listener, which is called when the template is started to be displayed.
        // Parameter appMessage indicates the app in-box message content.
        appMessaging.addOnDisplayListener(new AGConnectAppMessagingOnDisplayListener() {
            @Override
            public void onMessageDisplay(AppMessage appMessage) {
                writeLog("显示应用内消息");
            }
        });

        // Add an onDismiss interface invocation listener, which is called when app in-box message dismisses.
        // Parameter dismissType indicates the type of message dismissal.
        // Parameter appMessage indicates the template content of a message.
        appMessaging.addOnDismissListener(new AGConnectAppMessagingOnDismissListener() {
            @Override
            public void onMessageDismiss(AppMessage appMessage, AGConnectAppMessagingCallback.DismissType dismissType) {
                writeLog("应用内消息已销毁");
            }
        });

        // Add an onError interface invocation listener, which is called when a message fails to be displayed.
        appMessaging.addOnErrorListener(new AGConnectAppMessagingOnErrorListener() {
            @Override
            public void onMessageError(AppMessage appMessage) {

                writeLog("无法显示应用内消息");
            }
        });

        // Runs after the messaging setup; the AAID is fetched asynchronously and only logged.
        getAAID(context);

    }

    /**
     * 获取AAID
     * @param context
     */
    private void getAAID(Context context) {
        // Obtain an AAID.
        Task<AAIDResult> idResult = HmsInstanceId.getInstance(context.getApplicationContext()).getAAID();

        // The AAID is logged and not kept, so nothing else in this class depends on it.
        idResult.addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                // Obtain the AAID from the returned result.
                String aaid = aaidResult.getId();
                Log.d("TAG", "getAAID successfully, aaid is " + aaid);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception myException) {
                        Log.d("TAG", "getAAID failed, catch exceptio : " + myException);
                    }
                });

    }

    /**
     * Posted through the handler when the trial check reports a player who is not real-name
     * verified. The dialog cannot be cancelled, so the player must either leave or sign out to
     * complete verification.
     */
    private void showNotRealNameTipDialog() {
        try {

            final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(platformContext);
            normalDialog.show();
            normalDialog.setTitle("试玩时间结束");
            normalDialog.setMessage("试玩体验时长已达1小时上限。\n您可以选择完成实名认证后继续游戏，或者退出游戏。");
            normalDialog.setButton1("退出游戏", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();

                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    bundle.putString("player_id", playerId);
                    // The exit event is reported first, and the actual exit follows 500 ms later
                    // through EVENT_CONFIRM_EXIT_GAME on the handler.
                    reportSDKExitEvent();
                    handler.sendEmptyMessageDelayed(EVENT_CONFIRM_EXIT_GAME, 500);
                }
            });
            normalDialog.setButton2("立即实名", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();

                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    bundle.putString("player_id", playerId);

                    // Signs out of the HUAWEI ID, clears the stored token and calls
                    // switchAccountListener.logoutSuccess, so the game returns to its login flow.
                    logout(platformContext, logoutListener);
                }
            });
            normalDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by adChannelInfoThread so the lookup starts once. getAdChannelInfo runs off the main
     * thread, and any failure is only logged, leaving channelInfo "" and installTimestamp 0.
     */
    private void getChannelInfo() {
        if (adChannelInfoThread != null) return;

        adChannelInfoThread = new Thread() {

            public void run() {
                try {
                    AdChannelInfoClient.Info adChannelInfo = AdChannelInfoClient.getAdChannelInfo(platformContext,false);
                    writeLog("开始读取华为channelInfo:" + adChannelInfo);
                    if (adChannelInfo != null) {
                        // Stored in static fields with no synchronisation. The login and pay code
                        // read whatever value is there when they run.
                        channelInfo = adChannelInfo.getChannelInfo();
                        installTimestamp = adChannelInfo.getInstallTimestamp();
                        Bundle bundle = new Bundle();
                        bundle.putString("channelInfo", channelInfo);
                        bundle.putString("installTimestamp", installTimestamp + "");
                        writeLog("已读取到华为渠道信息channelInfo:" + channelInfo + ", installTime:" + installTimestamp);
                    }
                } catch (Throwable e) {
                    writeLog("华为 getChannelInfo exception：\n" + e.getMessage());
                }
            }
        };
        adChannelInfoThread.start();
    }

    /**
     * True when the stored token is non-null. setLogined(null) counts as logged out, because
     * putString with a null value removes the key.
     */
    private boolean isLogined(){
        return platformContext.getSharedPreferences(SP_FILENAME,0).getString(KEY_TOKEN,null)!=null;
    }
    private void setLogined(String token){
        platformContext.getSharedPreferences(SP_FILENAME,0).edit().putString(KEY_TOKEN,token).apply();
    }

    /**
     * A stored token skips the consent dialog and goes straight to silent sign-in. Otherwise
     * HwAuthDialog shows links to the user agreement (URL index 2) and privacy policy (index 1),
     * and only its auth button starts sign-in.
     */
    @Override
    protected void loginPlatform(final Context mContext, GameULoginListener mListener) {
        writeLog("[PlatformSDK] login");
        // Later callbacks cast platformContext to Activity, so login must be called with an
        // Activity.
        platformContext = mContext;
        loginListener = mListener;
        if (isLogined()) {
            //已经登录成功过一次，不用手动登录，直接静默登录即可
            silentSignin(mContext);
        } else {
            HwAuthDialog authDialog = new HwAuthDialog(platformContext);
            authDialog.setAgreementShow(false);
            authDialog.setOnAuthClickListener(new HwAuthDialog.OnAuthClickListener() {
                @Override
                public void onUserAgreementClick() {
                    try {
                        String yhxyUrl = AntiAddictionManager.getInstance().getUserAgreementUrl(2);
                        WebViewUtils.startWebView(mContext,yhxyUrl,"",new Bundle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onPrivacyPolicyClick() {
                    try {
                        String yszcUrl = AntiAddictionManager.getInstance().getUserAgreementUrl(1);
                        WebViewUtils.startWebView(mContext,yszcUrl,"",new Bundle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAuthClick() {
                    silentSignin(mContext);
                }
            });
            authDialog.show();
        }
    }
    /**
     * Asks for an ID-only account silently. Success continues in huaweiLoginSuccess. A non-API
     * failure reports loginFail(-1, ...) directly, while API failures are handled below and never
     * call loginFail themselves.
     */
    private void silentSignin(final Context mContext){
        AccountAuthParams authParams = new AccountAuthParamsHelper().setId().createParams();
        final AccountAuthService service = AccountAuthManager.getService(mContext, authParams);
        Task<AuthAccount> authAccountTask = service.silentSignIn();
        authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The sign-in is successful.
                huaweiLoginSuccess(authAccount);
            }
        });
        authAccountTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    writeLog("sign failed status:" + apiException.getStatusCode());
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", apiException.getStatusCode());
                    bundle.putString("execption", apiException.getMessage());
                    // 7400 and 7401 start the game service again, and its success runs the silent
                    // sign-in once more to finish this login. Other ApiException codes open the full
                    // sign-in screen, whose result arrives in onActivityResult under
                    // REQUEST_CODE_LOGIN.
                    if (apiException.getStatusCode() == 7400 || apiException.getStatusCode() == 7401) {
                        // Set before initGameService starts, because that call's asynchronous
                        // success reads the flag to decide whether to sign in again.
                        signInAfterInit = true;
                        initGameService(mContext);
                    } else {
                        Intent intent = service.getSignInIntent();
                        // The sign-in screen is requested in full-screen mode. Its result is
                        // handled by the REQUEST_CODE_LOGIN branch of onActivityResult.
                        intent.putExtra("intent.extra.isfullscreen", true);
                        ((Activity) mContext).startActivityForResult(intent,REQUEST_CODE_LOGIN);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("execption", e.getMessage());
                    loginListener.loginFail(-1, "登陆失败：" + e.getMessage());
                }
            }
        });
    }
    /**
     * Fetches the current game Player and forwards it to sendLoginSuccessReq. Status 7400, 7401 or
     * 7018 re-initialises the game service with this account, and that init's success calls back
     * here. Any other failure reports loginFail(-1, desc); for example, an ApiException with
     * status 7002 and message m gives "code=7002,exception=m".
     */
    private void huaweiLoginSuccess(final AuthAccount authAccount) {

        Task<Player> task = Games.getPlayersClient((Activity) platformContext).getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                sendLoginSuccessReq(player);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String desc = "";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    writeLog("sign failed status:" + apiException.getStatusCode());
                    desc += "code=" + apiException.getStatusCode() + ",";
                    if (apiException.getStatusCode() == 7400 || apiException.getStatusCode() == 7401
                        || 7018 == apiException.getStatusCode()
                    ) {
                        //这些情形下重新初始化游戏服务后再登录
                        initGameService(platformContext, authAccount);
                        return;
                    }
                }
                desc += "exception=" + e.getMessage();
                loginListener.loginFail(-1, desc);
            }
        });
    }
    /**
     * Records playerId and puid from the Player even when loginListener is null, but builds and
     * verifies the login payload only when a listener exists. The JSON is built on the UI thread.
     */
    private void sendLoginSuccessReq(final Player player) {
        String openId = player.getOpenId();

        String accessToken = player.getAccessToken();
        String displayName = player.getDisplayName(); //玩家的昵称
        String openIdSign = player.getOpenIdSign();

        playerId = player.getPlayerId();
        String playerSign = player.getPlayerSign();
        String signTs = player.getSignTs();
        final int level = player.getLevel();


        // puid mirrors playerId so that loginSuccess can put it into payExtData as "userId".
        puid = playerId;
        if (loginListener != null) {
            ((Activity) platformContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        // Every value is concatenated with "" so that a null field becomes the
                        // text "null" rather than dropping its key.
                        json.put("ts", signTs + "");
                        json.put("playerLevel", level + "");
                        // The display name is URL-encoded before being put in the JSON.
                        json.put("displayName", CommonUtils.urlEncode(displayName) + "");
                        json.put("huawei_channel", channelInfo + "");
                        json.put("huawei_ext", installTimestamp + "");
                        json.put("version", hmsSdkVersion);
                        json.put("openId", openId + "");
                        json.put("openIdSign", openIdSign + "");
                        json.put("playerId", playerId + "");
                        json.put("playerSSign", playerSign + "");
                        json.put("access_token", accessToken + "");
                        json.put("ext", trackId + "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    GameUPlatformUser loginUser = new GameUPlatformUser(platformContext);
                    loginUser.setPtoken(accessToken);
                    loginUser.setPuid(playerId);
                    loginUser.setPuname("");
                    loginUser.setPdata(json.toString());

                    // Wraps the game's listener so that a verified login also stores uid and
                    // persists the token. The persisted token makes the next loginPlatform call
                    // take the silent path.
                    loginVerifyToken(platformContext, loginUser, new GameULoginListener() {
                        @Override
                        public void loginSuccess(GameUser mGameUser) {
                            uid = mGameUser.getUid();
                            setLogined(mGameUser.getToken());
                            loginListener.loginSuccess(mGameUser);
                        }

                        @Override
                        public void loginFail(int statuCode, String desc) {
                            loginListener.loginFail(statuCode, desc);
                        }
                    });


                }
            });
        }
    }

    //login callback
    @Override
    protected void loginSuccess(String loginData, GameULoginListener loginListener) {
        super.loginSuccess(loginData, loginListener);

        try {
            writeLog("respData:" + loginData);
            final JSONObject json;

            try {
                json = new JSONObject();
                json.put("userId", puid);
                json.put("version", hmsSdkVersion);
                json.put("channelInfo", channelInfo + "");
                json.put("ext", trackId + "");
                payExtData = json.toString();
                writeLog("set payExtData:" + payExtData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the GAMEBEGIN report now that playerId is set; its success triggers the first
        // anti-addiction check. The order manager is then asked to query purchases.
        gameBegin((Activity) platformContext);
        orderManager.queryPurchases(null);

    }


    /**
     * 申请防沉迷信息，按剩余时长在10到15分钟后再次检测
     */
    @Deprecated
    public void startAntiAddiction() {
        // No player means there is nothing to query and no next poll is scheduled. transactionId
        // may still be "" if GAMEBEGIN has not succeeded yet.
        if (TextUtils.isEmpty(playerId))
            return;
        PlayersClient client = Games.getPlayersClient((Activity) platformContext);
        Task<PlayerExtraInfo> task = client.getPlayerExtraInfo(transactionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extraInfo) {
                // Merges into the inherited addictionExtdata, so earlier keys survive.
                // full_fcm_info is written only when absent (optString returns "" for a missing
                // key), and the four player fields plus version are overwritten on every poll.
                if (extraInfo != null) {
                    writeLog("IsRealName: " + extraInfo.getIsRealName() + ", IsAdult: " + extraInfo.getIsAdult() + ", PlayerId: " + extraInfo.getOpenId() + ", PlayerDuration: " +
                            extraInfo.getPlayerDuration());
                    //防沉迷信息透传给服务端
                    try {
                        JSONObject pdata;
                        if (TextUtils.isEmpty(addictionExtdata)) {
                            pdata = new JSONObject();
                        } else {
                            pdata = new JSONObject(addictionExtdata);
                        }
                        String isFullFcmInfo = pdata.optString("full_fcm_info");
                        if (isFullFcmInfo.isEmpty()) {
                            pdata.put("full_fcm_info", "1");
                        }
                        pdata.put("IsRealName", extraInfo.getIsRealName() ? "1" : "0");
                        pdata.put("IsAdult", extraInfo.getIsAdult() ? "1" : "0");
                        pdata.put("PlayerId", "" + extraInfo.getPlayerId());
                        pdata.put("PlayerDuration", "" + extraInfo.getPlayerDuration());
                        pdata.put("version", hmsSdkVersion);
                        addictionExtdata = pdata.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The merged pdata and the inherited verifyTokenExtdata are handed to
                    // AntiAddictionManager after each successful poll.
                    AntiAddictionManager.getInstance().setPushPdata(addictionExtdata);
                    AntiAddictionManager.getInstance().fxAuthControllerRequest(platformContext, verifyTokenExtdata);

                    // 累计游戏时长限制为90分钟
                    long remainMills = 1000L * 60 * (90 - extraInfo.getPlayerDuration());
                    // The next poll is set from the 90-minute daily budget, clamped to between 10
                    // and 15 minutes. For example, 30 played minutes leaves 60, which is capped to
                    // a poll in 15 minutes; 85 minutes leaves 5, which is raised to 10. At 90 or
                    // more minutes polling stops.
                    if (remainMills <= 0) return;
                    if (remainMills < TIME_ANTI_ADDICTION_INTERVAL_MIN) remainMills = TIME_ANTI_ADDICTION_INTERVAL_MIN;
                    remainMills = Math.min(remainMills, TIME_ANTI_ADDICTION_INTERVAL);
                    retryAntiAddiction(remainMills);

                } else {
                    writeLog("Player extra info is empty.");
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Status 7023 polls again in 15 minutes. Status 7002 with a network connection, or
                // status 7006, stops polling. Other API codes retry in 10 s, and non-API
                // exceptions stop polling.
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    String desc = "rtnCode:" + rtnCode;
                    writeLog(desc);
                    if (rtnCode == 7023) {
                        writeLog("It is recommended to check every 15 minutes.");
                        retryAntiAddiction(TIME_ANTI_ADDICTION_INTERVAL);
                    } else if ((rtnCode == 7002 && NetworkUtil.isNetworkAvailable(platformContext)) || rtnCode == 7006) {
                        writeLog("No additional user information was found and allow the player to enter the game");
                    } else {
                        retryAntiAddiction(TIME_ANTI_ADDICTION_RETRY);
                    }
                }
            }
        });


    }

    /**
     * Removing any pending poll first keeps at most one anti-addiction message queued, however
     * many paths call this. A zero or negative delay schedules nothing.
     */
    private void retryAntiAddiction(long delayMillis) {
        if (delayMillis <= 0) return;
        handler.removeMessages(EVENT_ANTI_ADDICTION_RETRY);
        handler.sendEmptyMessageDelayed(EVENT_ANTI_ADDICTION_RETRY, delayMillis);
    }


    /**
     * Queries purchases, then adds "subscription" as 1 or 0 to payExtData before the base pay
     * runs. If payExtData is not valid JSON, for example still empty before loginSuccess, the
     * JSONException is caught and payExtData is left unchanged.
     */
    @Override
    public void pay(Context mContext, GameUOrder gameUOrder, GameUPayListener payListener) {
        platformContext = mContext;
        orderManager.queryPurchases(null);

        final JSONObject json;
        try {
            json = new JSONObject(payExtData);
            json.put("subscription",gameUOrder.isSubscription()?1:0);
            payExtData = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.pay(mContext, gameUOrder, payListener);
    }

    /**
     * Opens the IAP subscription management screen. The success handler starts the returned
     * activity only when the result is non-null, and failures are only logged.
     */
    @Override
    public void manageAllSubscriptions(Context mContext) {
        //拉起订阅管理界面
        StartIapActivityReq startIapActivityReq = new StartIapActivityReq();
        // If you want to open the manage subscriptions page, set the type to TYPE_SUBSCRIBE_MANAGER_ACTIVITY.
        startIapActivityReq.setType(StartIapActivityReq.TYPE_SUBSCRIBE_MANAGER_ACTIVITY);
        final Activity activity = (Activity) mContext;
        IapClient mClient = Iap.getIapClient(activity);
        Task<StartIapActivityResult> task = mClient.startIapActivity(startIapActivityReq);
        task.addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
            @Override
            public void onSuccess(StartIapActivityResult result) {
                Log.i("startIapActivity", "onSuccess");
                if (result != null) {
                    result.startActivity(activity);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("startIapActivity", "onFailure");
            }
        });
    }

    /**
     * payListener is stored even when mContext is null; in that case the method returns before the
     * environment check and nothing else happens. A ready environment goes on to realPay. Failures
     * only post 6043 events and toasts, and never call the listener.
     */
    @Override
    protected void payPlatform(final Context mContext, GameUOrder mOrder, String moid, final String payData, final GameUPayListener mListener) {
        payListener = mListener;
        if (mContext == null) {
            return;
        }
        writeLog("PlatformSDK 开始支付");
        // this is needed because the parameter payData shadows the static field that realPay
        // reads.
        this.payData = payData;
        IapClient mClient = Iap.getIapClient((Activity) mContext);
        Task<IsEnvReadyResult> task = mClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Indicate that the current location supports the subscription exclusive payment APIs.
                realPay();
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            // Status 60050 opens the sign-in resolution with REQUEST_CODE_LOGIN.
                            // Its result goes through the login branch of onActivityResult, which
                            // does not restart the payment.
                            if (status.getStatusCode() == 60050) {
                                // Indicate that the region is supported but no HUAWEI ID is signed in performs the startResolutionForResult method to call the screen to sign in to the HUAWEI ID. You can use onActivityResult of the activity to receive a sign-in result.
                                if (status.hasResolution()) {
                                    try {
                                        postPayFailedEvent(status.getStatusCode(),"支付检查-未登录");
                                        status.startResolutionForResult((Activity) platformContext, REQUEST_CODE_LOGIN);
                                    } catch (IntentSender.SendIntentException exp) {
                                        exp.printStackTrace();
                                    }
                                }
                            } else if (status.getStatusCode() == 60054) {
                                // The service site of the HUAWEI ID does not support payment.
                                postPayFailedEvent(status.getStatusCode(),"支付检查-当前国家不支持结算业务");
                                ToastUtil.toast(platformContext, "当前国家不支持结算业务");
                            } else {
                                // Error handling.
                                postPayFailedEvent(status.getStatusCode(),"支付检查-"+status.getErrorString());
                            }
                        } else {
                            postPayFailedEvent(0,"支付检查-支付出错："+e.getMessage());
                            ToastUtil.toast(platformContext, "支付出错：" + e.getMessage());
                        }
                    }
                });

    }

    /**
     * Every payment failure in this class is reported as event 6043 with its status code and a
     * message describing the step that failed.
     */
    private void postPayFailedEvent(int code, String message) {
        HashMap<String,String> dataMap = new HashMap<>();
        dataMap.put("code",""+code);
        dataMap.put("message",message);
        EventManager.postEvent(6043,dataMap);
    }

    /**
     * Expects payData shaped like
     * {"pay_data":{"productId":"p1","priceType":0,"developerPayload":"x"}}. Missing inner keys
     * fall back to "" or 0. Only a JSONException is caught, and it is only printed.
     */
    private void realPay() {
        writeLog("realPay");
        try {
            JSONObject payDataJson = new JSONObject(payData);
            payDataJson = payDataJson.optJSONObject("pay_data");
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(payDataJson.optString("productId", ""));
            req.setPriceType(payDataJson.optInt("priceType", 0));
            req.setDeveloperPayload(payDataJson.optString("developerPayload", ""));
            final Activity activity = (Activity) platformContext;
            IapClient iapClient = Iap.getIapClient(activity);
            Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    // Obtain the execution result.
                    if (result == null) {
                        postPayFailedEvent(0, "商品ID支付-支付result为空");
                        writeLog("dealSuccess, result is null");
                        return;
                    }
                    // Obtain the Intent object used to redirect to the payment screen from the result object.
                    Status status = result.getStatus();
                    // A result with a resolution opens the cashier screen, and the outcome arrives
                    // in onActivityResult under REQUEST_CODE_BUY. A result without one is reported
                    // as failed.
                    if (status.hasResolution()) {
                        try {
                            // Start the payment screen; the result is received in onActivityResult with REQUEST_CODE_BUY.
                            status.startResolutionForResult(activity, REQUEST_CODE_BUY);
                        } catch (IntentSender.SendIntentException exp) {
                            postPayFailedEvent(0, "商品ID支付-拉起商品ID支付失败");
                            exp.printStackTrace();
                        }
                    } else {
                        // Error handling during payment, for example, when Intent for redirecting to the payment screen is not obtained.
                        postPayFailedEvent(0, "商品ID支付-未知");
                        writeLog("intent is null");
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        // Capture an exception.
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException) e;
                                Status status = apiException.getStatus();
                                // None of these branches call payListener; the listener hears only
                                // about success, in onActivityResult. Status 60000 posts the
                                // cancel event 6044 and every other status posts 6043.
                                switch (status.getStatusCode()) {
                                    case 60000:
                                        // User cancel payment.
                                        postPayCancelEvent(status.getStatusCode(),"商品ID支付-取消支付");
                                        writeLog("Order has been canceled!");
                                        break;
                                    case 60051:
                                        // The product is already owned; query unconsumed historical purchases.
                                        writeLog("Order owned!");
                                        postPayFailedEvent(status.getStatusCode(),"商品ID支付-商品已拥有");
                                        // After an "already owned" status, purchases are queried
                                        // again and the player is asked to tap buy once more.
                                        orderManager.queryPurchases(null);
                                        ToastUtil.toast(platformContext, "请重新点击购买");
                                        break;
                                    case 60003:
                                        // The product ID is invalid or not configured.
                                        writeLog("Order state product invalid!");
                                        postPayFailedEvent(status.getStatusCode(),"商品ID支付-商品ID无效，尝试使用价格支付");
                                        showProductIdUnsetupTipDialog();
                                        break;
                                    case 60050:
                                        // Indicate that the region is supported but no HUAWEI ID is signed in. Use the startResolutionForResult method to redirect the page to the account sign-in page. You can use onActivityResult of the activity to receive a sign-in result.
                                        writeLog("Order hwid not login!");
                                        if (status.hasResolution()) {
                                            postPayFailedEvent(status.getStatusCode(),"商品ID支付-未登录");
                                            try {
                                                status.startResolutionForResult((Activity) platformContext, REQUEST_CODE_LOGIN);
                                            } catch (IntentSender.SendIntentException exp) {
                                                exp.printStackTrace();
                                            }
                                        }
                                        break;
                                    case 60055:
                                        // The user has not accepted the payment agreement.
                                        writeLog("Order not accept agreement!");
                                        ToastUtil.toast(platformContext, "请先同意支付协议");
                                        if (status.hasResolution()) {
                                            postPayFailedEvent(status.getStatusCode(),"商品ID支付-未同意支付协议");
                                            try {
                                                // The agreement screen reports back under
                                                // PAY_PROTOCOL_INTENT. That handler only shows a
                                                // toast, so the player must start the purchase
                                                // again.
                                                status.startResolutionForResult((Activity) platformContext, PAY_PROTOCOL_INTENT);
                                            } catch (IntentSender.SendIntentException exp) {
                                                exp.printStackTrace();
                                            }
                                        }
                                        break;
                                    default:
                                        postPayFailedEvent(status.getStatusCode(),"商品ID支付-："+status.getStatusMessage());
                                        writeLog("Order unkown status:" + status.getStatusCode() + ", msg:" + status.getStatusMessage());
                                        ToastUtil.toast(platformContext, "[" + status.getStatusCode() + "]支付出错");
                                        break;
                                }
                            } else {
                                writeLog("unknown error:" + e.getMessage());
                                postPayFailedEvent(0,"商品ID支付-支付出错："+e.getMessage());
                                ToastUtil.toast(platformContext, "支付出错：" + e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Single-button notice: the first button is given empty text and no listener, and the dialog
     * cannot be cancelled, so "知道了" is the only way to close it.
     */
    private void showProductIdUnsetupTipDialog() {
        try {

            final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(platformContext);
            normalDialog.show();
            normalDialog.setTitle("温馨提示");
            normalDialog.setMessage("该商品尚未配置");
            normalDialog.setButton1("", null);
            normalDialog.setButton2("知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();
                }
            });
            normalDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Huawei handles real-name verification itself, so this override only logs.
     */
    @Override
    public void showFXRealNameView() {
        writeLog("showFXRealNameView");
    }

    /**
     * Both arguments are ignored and no result is reported through realNameListener. The call only
     * triggers one startAntiAddiction poll, which then schedules its own follow-ups.
     */
    @Override
    public void queryAntiAddiction(Context mContext, GameURealNameListener realNameListener) {
        //直接调用startAntiAddiction获取防沉迷信息
        writeLog("queryAntiAddiction");
        startAntiAddiction();

    }

    /**
     * Replaces the data's pdata with a JSON object holding only "ext". When trackId is null, put
     * removes the key and the pdata becomes "{}".
     */
    @Override
    public void reportData(GameUGameData gameUGameData) {
        final JSONObject json;
        try {
            json = new JSONObject();
            json.put("ext", trackId);
            gameUGameData.setPdata(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The base report always runs. The Huawei player-info save below runs only once playerId
        // is set.
        super.reportData(gameUGameData);
        writeLog("start reportData" + gameUGameData.toString());


        if (TextUtils.isEmpty(playerId)) {
            writeLog("GetCurrentPlayer first.");
            return;
        }

        // Data types 1002, 1003 and 1004 are all saved to Huawei as player info: zone as area,
        // role level as rank, and role and party names. Other types are logged and ignored. The
        // save result is only logged.
        switch (gameUGameData.getDataType()) {
            case 1002: //姑且都使用这几个状态来判定
            case 1003:
            case 1004:
                PlayersClient client = Games.getPlayersClient((Activity) platformContext);

                AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
                appPlayerInfo.area = gameUGameData.getZoneId();
                appPlayerInfo.rank = gameUGameData.getRoleLevel() + "";
                appPlayerInfo.role = gameUGameData.getRoleName();
                appPlayerInfo.sociaty = gameUGameData.getPartyName();
                appPlayerInfo.playerId = playerId;
                Task<Void> task = client.savePlayerInfo(appPlayerInfo);
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        writeLog("save player info successfully ");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            String desc = "reportData rtnCode:" + ((ApiException) e).getStatusCode();
                            writeLog(desc);
                        }
                    }
                });
                break;
            default:
                writeLog("data type :" + gameUGameData.getDataType() + ",ignore!");
        }

    }

    /**
     * Stores the listener but does not call it; logout completion is reported through
     * switchAccountListener. All steps share one try block, so an exception from signOut or
     * gameEnd skips clearing the IDs and the stored token.
     */
    @Override
    public void logout(Context context, final GameULogoutListener logoutListener) {
        super.logout(context, logoutListener);
        this.logoutListener = logoutListener;
        writeLog("logout");

        HuaweiIdAuthParams authParams;
        HuaweiIdAuthService service;
        //获取AuthHuaweiId对象
        try {
            authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
            service = HuaweiIdAuthManager.getService(context, authParams);
            service.signOut();
            // Must come before playerId and transactionId are cleared, because gameEnd needs both
            // to send GAMEEND.
            gameEnd((Activity) context);
            playerId = "";
            transactionId = "";

            // Clearing the token makes the next loginPlatform show the consent dialog instead of
            // signing in silently.
            setLogined(null);

            switchAccountListener.logoutSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends GAMEBEGIN with a fresh random trace ID on each call; it runs from loginSuccess,
     * onStart and the handler retry. Success stores transactionId and starts an anti-addiction
     * poll. Status 7022, or 7002 with a network connection, or 7006 stops there; any other API
     * failure retries in 10 s.
     */
    @Deprecated
    private void gameBegin(final Activity activity) {
        // 游戏开始上报
        // 每个userTraceId（随机的不重复的字符串）仅上报一次
        if (TextUtils.isEmpty(playerId)) {
            writeLog("GetCurrentPlayer first.");
            return;
        }

        String userTraceId = UUID.randomUUID().toString();
        PlayersClient client = Games.getPlayersClient(activity);
        Task<String> task = client.submitPlayerEvent(playerId, userTraceId, "GAMEBEGIN");


        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String jsonRequest) {
                if (jsonRequest == null) {
                    writeLog("jsonRequest is null");
                    return;
                }
                //获取返回JSON字符串中的transactionId
                try {
                    JSONObject requestJson = new JSONObject(jsonRequest);
                    // A response without "transactionId" makes getString throw, so no
                    // anti-addiction poll is started for this session.
                    transactionId = requestJson.getString("transactionId");
                    queryAntiAddiction(platformContext, null);
                } catch (JSONException e) {
                    writeLog("parse jsonArray meet json exception");
                    return;
                }
                writeLog("submitPlayerEvent traceId: " + jsonRequest);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    String desc = "gameBegin rtnCode:" + rtnCode;
                    writeLog(desc);
                    if (rtnCode == 7022) {
                        writeLog("The player is an adult or has not been authenticated by real name");
                    } else if ((rtnCode == 7002 && NetworkUtil.isNetworkAvailable(platformContext)) || rtnCode == 7006) {
                        writeLog("Allow the player to enter the game without checking the remaining time");
                    } else {
                        retryGameBegin();
                    }
                }
            }
        });
    }

    /**
     * Pending EVENT_GAME_BEGIN messages are not removed first, so each failed attempt queues its
     * own retry.
     */
    private void retryGameBegin(){
        handler.sendEmptyMessageDelayed(EVENT_GAME_BEGIN, TIME_GAME_BEGIN_RETRY);
    }

    /**
     * Sends GAMEEND under the transactionId from the last GAMEBEGIN, and only logs the result.
     * transactionId is not cleared here; the next onStart's GAMEBEGIN overwrites it.
     */
    @Deprecated
    private void gameEnd(Activity activity) {
        if (TextUtils.isEmpty(playerId)) {
            writeLog("GetCurrentPlayer first.");
            return;
        }

        if (TextUtils.isEmpty(transactionId)) {
            writeLog("transactionId is empty.");
            return;
        }

        PlayersClient client = Games.getPlayersClient(activity);
        Task<String> task = client.submitPlayerEvent(playerId, transactionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                writeLog("submitPlayerEvent traceId: " + s);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String desc = "gameEnd rtnCode:" + ((ApiException) e).getStatusCode();
                    writeLog(desc);
                }
            }
        });
    }


    @Override
    public void exit(final Context mContext, final GameUExitListener exitListener) {
        super.exit(mContext, exitListener);
        // Stored in the static field that the handler's exit branch and the anti-addiction onExit
        // also read. After this call those paths defer to the game instead of killing the process.
        this.exitListener = exitListener;
        showExitDialog(mContext, new GameUExitListener() {

            @Override
            public void exitSuccess() {
                exitListener.exitSuccess();
            }
        });
    }


    //Life
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i("Lifecycle listener-->>", "onCreate");
        super.onCreate(activity, savedInstanceState);
        // Points platformContext at the new activity so that later casts to Activity use it. The
        // buoy is created here if initPlatform has not created it yet.
        this.platformContext = activity;
        if (floatWindow == null) {
            floatWindow = Games.getBuoyClient((Activity)platformContext);
        }
    }

    @Override
    public void onRestart() {
        Log.i("Lifecycle listener-->>", "onRestart");
        super.onRestart();
    }

    @Override
    public void onStart() {
        Log.i("Lifecycle listener-->>", "onStart");
        super.onStart();
        // Each return to the foreground reports GAMEBEGIN, which also starts a new anti-addiction
        // poll. Before login, playerId is empty and this does nothing.
        gameBegin((Activity) platformContext);

    }

    @Override
    public void onResume() {
        Log.i("Lifecycle listener-->>", "onResume");
        super.onResume();
        // The buoy follows the activity's visibility: shown on resume and hidden on pause.
        showFloatWindow();
    }

    @Override
    public void onPause() {
        Log.i("Lifecycle listener-->>", "onPause");
        super.onPause();
        hideFloatWindow();
    }

    private void showFloatWindow() {

        Log.i("Lifecycle listener-->>", "显示华为悬浮窗 showFloatWindow：" +platformContext);

        if (floatWindow != null) {
            floatWindow.showFloatWindow();
        }
    }

    private void hideFloatWindow() {

        Log.i("Lifecycle listener-->>", "隐藏华为悬浮窗 hideFloatWindow：" +platformContext);
        if (floatWindow != null) {
            floatWindow.hideFloatWindow();
        }
    }

    @Override
    public void onStop() {
        Log.i("Lifecycle listener-->>", "onStop");
        super.onStop();
        // Reports GAMEEND whenever the activity leaves the foreground, provided a GAMEBEGIN
        // succeeded during the session.
        gameEnd((Activity) platformContext);

    }

    @Override
    public void onDestroy() {
        Log.i("Lifecycle listener-->>", "onDestroy");
        // Drops pending game-begin retries, anti-addiction polls and delayed exit messages so that
        // none fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        writeLog("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // call parseAuthResultFromIntent to obtain the processing result of the sign-in API for the login status when a sign-in request is initiated by calling the getSignInIntent() method.
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                if (authAccountTask.isSuccessful()) {
                    // The sign-in is successful, and the signIn result is obtained.
                    huaweiLoginSuccess(authAccountTask.getResult());
                } else {
                    // The sign-in failed. Find the failure cause from the status code.
                    int statusCode = ((ApiException) authAccountTask.getException()).getStatusCode();
                    writeLog("sign in failed : " + statusCode);
                    // Status 2013 is only logged. Status 2012 posts event 6023 and other codes
                    // post 6022, and both show the exit-or-retry dialog. loginListener is not told
                    // about the failure on any of these paths.
                    switch (statusCode) {
                        case 2013:
                            writeLog("正在登录中，请不要再次登录。");
                            break;
                        case 2012:
                            HashMap<String,String> cancelExtra = new HashMap<>();
                            cancelExtra.put("code",""+statusCode);
                            cancelExtra.put("message","取消登录");
                            EventManager.postEvent(6023,cancelExtra);
                            showCancelLoginTipDialog("您取消了登录操作。");
                            break;
                        default:
                            HashMap<String,String> extra = new HashMap<>();
                            extra.put("code",""+statusCode);
                            extra.put("exception",authAccountTask.getException().getMessage());
                            EventManager.postEvent(6022,extra);
                            showCancelLoginTipDialog("[" + statusCode + "]登录出错。");
                            break;
                    }
                }
                break;
            case REQUEST_CODE_BUY:

                // The purchase result is parsed from the returned intent; a null result is
                // reported as a parse failure.
                PurchaseResultInfo result = Iap.getIapClient(platformContext).parsePurchaseResultInfoFromIntent(data);
                if(result!=null) {
                    switch (result.getReturnCode()) {
                        case 60000:
                            // User cancel payment.
                            postPayCancelEvent(result.getReturnCode(),"商品ID支付：取消支付");
                            writeLog("Order has been canceled!");
                            break;
                        case -1:
                            // Payment failed.
                            postPayFailedEvent(result.getReturnCode(),"商品ID支付：支付失败");
                            writeLog("Order failed!");
                            ToastUtil.toast(platformContext, "[" + result.getReturnCode() + "]支付失败");
                            break;
                        case 60051:
                            // The product is already owned; refresh the purchase information.
                            writeLog("Order owned!");
                            postPayFailedEvent(result.getReturnCode(),"商品ID支付：商品已拥有");
                            orderManager.queryPurchases(null);
                            ToastUtil.toast(platformContext, "请重新点击购买");
                            break;
                        case 60003:
                            // The product ID is invalid or not configured.
                            postPayFailedEvent(result.getReturnCode(),"商品ID无效，尝试价格支付");
                            writeLog("Order state product invalid!");
                            showProductIdUnsetupTipDialog();
                            break;
                        // The only place payListener hears of success. It is told first, and then
                        // the purchase data and its signature go to the order manager for
                        // delivery.
                        case 0:
                            // Payment succeeded; request delivery of the purchase.
                            writeLog("Order success!");
                            payListener.paySuccess();
                            orderManager.requestDelivery(result.getInAppPurchaseData(), result.getInAppDataSignature());
                            break;
                        default:
                            postPayFailedEvent(result.getReturnCode(),"商品ID支付：支付出错="+result.getErrMsg());
                            writeLog("Order unkown status:" + result.getReturnCode() + ", msg:" + result.getErrMsg());
                            ToastUtil.toast(platformContext, "[" + result.getReturnCode() + "]支付出错。");
                            break;

                    }
                }else{
                    writeLog("iap failed");
                    postPayFailedEvent(-1,"商品ID支付：解析支付结果失败");
                }
                break;
            case PAY_PROTOCOL_INTENT:
                // Return code 0 means the agreement was accepted; the player only gets a toast
                // asking them to pay again. Any other code is ignored.
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                if(returnCode == 0){
                    writeLog("已经同意支付协议");
                    ToastUtil.toast(platformContext, "同意支付协议后请重新支付");
                }
                break;
        }
    }

    /**
     * Turns the throwable's stack trace into text and posts everything as event 6012. For a null
     * throwable the trace step throws, the catch swallows the error, and the stack field is sent
     * as "null".
     */
    private void postInitFailedEvent(int code, String message, Throwable t) {
        String stack = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            stack = sw.toString();
            sw.close();
            pw.close();
        } catch (Exception e1) {
        }
        HashMap<String,String> extra = new HashMap<>();
        extra.put("code",""+code);
        extra.put("message",""+message);
        extra.put("stack",""+stack);
        EventManager.postEvent(6012,extra);
    }

    /**
     * Cancellations are reported as event 6044, separate from the 6043 failure events.
     */
    private void postPayCancelEvent(int code, String message) {
        HashMap<String,String> extra = new HashMap<>();
        extra.put("code",""+code);
        extra.put("message",message);

        EventManager.postEvent(6044,extra);
    }

    /**
     * Not cancelable. "退出游戏" reports the exit and exits 500 ms later through the handler. "重新登录"
     * opens a fresh HUAWEI ID sign-in screen under REQUEST_CODE_LOGIN, so its result comes back
     * through this same branch.
     */
    private void showCancelLoginTipDialog(String message) {
        try {
            final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(platformContext);
            normalDialog.show();
            normalDialog.setTitle("温馨提示");
            normalDialog.setMessage(message);
            normalDialog.setButton1("退出游戏", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();

                    reportSDKExitEvent();
                    handler.sendEmptyMessageDelayed(EVENT_CONFIRM_EXIT_GAME, 500);
                }
            });
            normalDialog.setButton2("重新登录", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    normalDialog.dismiss();

                    Activity activity = (Activity) platformContext;
                    HuaweiIdAuthParams authParams;
                    HuaweiIdAuthService service;
                    //获取AuthHuaweiId对象
                    authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
                    service = HuaweiIdAuthManager.getService(activity, authParams);
                    activity.startActivityForResult(service.getSignInIntent(), REQUEST_CODE_LOGIN);

                }
            });
            normalDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These three lifecycle hooks only log and forward to the base class.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        writeLog("onNewIntent");
        super.onNewIntent(newIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        writeLog("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        writeLog("onRequestPermissionResult");
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Feature 1 is enabled only for the four listed app IDs; features 13 and 14 are always
     * enabled, and everything else falls to the base. For example, app ID "97" with feature 1
     * returns true, while app ID "5" with feature 1 returns only what the base returns.
     */
    @Override
    public boolean isFeatureSupported(int feature) {
        String sqGameId = GameUSDK.getInstance().getAppId();
        return super.isFeatureSupported(feature) || (feature == 1 && SQ_GAME_ID_RYDTS.equals(sqGameId)) || (feature == 1 && SQ_GAME_ID_JWDZG.equals(sqGameId)) || (feature == 1 && SQ_GAME_ID_KZYSQH.equals(sqGameId)) || (feature == 1 && SQ_GAME_ID_SGDBZ.equals(sqGameId)) || feature == 13 || feature == 14;
    }

    /**
     * The base runs first. For feature 1 the app ID is mapped to its forum ID. An empty app ID or
     * an unmapped ID shows a toast and stops, so only the four listed games reach the deep link.
     */
    @Override
    public void performFeature(int feature, GameUGoPageListener goPageListener) {
        super.performFeature(feature, goPageListener);
        // 1: 进入游戏论坛
        if (feature == 1) {

            String sqGameId = GameUSDK.getInstance().getAppId();
            if (TextUtils.isEmpty(sqGameId)) {
                ToastUtil.toast(platformContext, "游戏参数异常");
                return;
            }

            String forumId = null;
            switch (sqGameId) {
                case SQ_GAME_ID_RYDTS:
                    forumId = HW_BBS_ID_RYDTS;
                    break;
                case SQ_GAME_ID_JWDZG:
                    forumId = HW_BBS_ID_JWDZG;
                    break;
                case SQ_GAME_ID_KZYSQH:
                    forumId = HW_BBS_ID_KZYSQH;
                    break;
                case SQ_GAME_ID_SGDBZ:
                    forumId = HW_BBS_ID_SGDBZ;
                    break;
            }
            if (TextUtils.isEmpty(forumId)) {
                ToastUtil.toast(platformContext, "该游戏暂不支持");
                return;
            }

            // The forum ID is placed inside the URI's params string, which the deep link passes on
            // as its target.
            String uri = "higame://com.huawei.gamebox?activityName=activityModule|Section@@@section_detail_activity&params={\"params\":[{\"name\":\"Uri\",\"type\":\"String\",\"value\":\"forum|forum_detail|" + forumId + "\"}]}";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // resolveActivity returns null when no installed app handles the URI; in that case the
            // player gets a toast instead of an ActivityNotFoundException.
            if (intent.resolveActivity(platformContext.getPackageManager()) != null) {
                platformContext.startActivity(intent);
                return;
            }
            // 未安装游戏中心时提示
            ToastUtil.toast(platformContext, "未安装 “游戏中心” 应用");
            return;
        }
    }
}
