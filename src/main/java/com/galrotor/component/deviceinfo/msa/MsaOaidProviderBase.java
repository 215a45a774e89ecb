/*
 * Shared MSA adapter logic: a subclass supplies initSdk and isSupported, and this base turns the
 * SDK's result code into an initialized flag, a log line and a listener event. The three getters
 * then read IDs through reflective Method objects held in msaHelper, invoking them on its
 * idSupplier. A getter called before a successful init answers with an empty string at once. One
 * called after init but before the SDK has supplied msaHelper is re-posted to the handler every
 * 200 ms until msaHelper appears. getOaid also reports supported and limited flags to the event
 * listener.
 */
package com.galrotor.component.deviceinfo.msa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galrotor.component.deviceinfo.OnOaidEventListener;
import com.galrotor.component.deviceinfo.oaid.IdCallback;
import com.galrotor.component.deviceinfo.oaid.OaidEventHolder;
import com.galrotor.component.deviceinfo.oaid.OaidProvider;

import java.lang.reflect.Method;

public abstract class MsaOaidProviderBase implements OaidProvider {

    /**
     * Set true only for the two success codes in init, and nothing shown clears it; once it is
     * true, init returns immediately, while a failed init can be attempted again.
     */
    public boolean initialized = false;

    /**
     * Filled in by the subclass, possibly later and on another thread through the SDK callback;
     * null means the supplier has not arrived yet, so the getters keep retrying.
     */
    public MsaServiceHolder msaHelper;
    /**
     * 初始化未完成时，通过 Handler 延迟重新获取
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what values 1, 2 and 3 match those posted by getOaid, getVaid and getAaid, and
            // obj carries the caller's callback. Each retry therefore reruns the same getter for
            // the same caller, on the looper of the thread that built this provider.
            switch (msg.what) {
                case 1: // OAID
                    MsaOaidProviderBase.this.getOaid((IdCallback) msg.obj);
                    break;
                case 2: // VAID
                    MsaOaidProviderBase.this.getVaid((IdCallback) msg.obj);
                    break;
                case 3: // AAID
                    MsaOaidProviderBase.this.getAaid((IdCallback) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void init(Context context, String cert) {
        if (initialized) {
            return;
        }
        String result;
        int errorCode;
        // The certificate check runs only when the subclass reports isSupported true. In that case
        // a null or empty cert skips initSdk and borrows the code the switch maps to the
        // invalid-certificate message. ProxyMsaOaidProvider returns false, so it always reaches
        // initSdk.
        if (isSupported() && TextUtils.isEmpty(cert)) {
            // 证书错误
            errorCode = 1008616;
        } else {
            // 初始化 SDK
            errorCode = initSdk(context, cert, new InitCallback() {
                // 当前为空实现
            });
        }
        // Only 1008610 (synchronous getters) and 1008614 (asynchronous getters) count as success.
        // For example, a subclass that catches an exception and returns 0 lands in the first case,
        // stays uninitialized and fires onMsaOaidInitFailed(0, ...).
        switch (errorCode) {
            case 0:
                result = "初始化异常";
                break;
            case 1008610:
                result = "调用成功，获取接口是同步的";
                initialized = true;
                break;
            case 1008611:
                result = "不支持的厂商";
                break;
            case 1008612:
                result = "不支持的设备";
                break;
            case 1008613:
                result = "加载配置文件出错";
                break;
            case 1008614:
                result = "调用成功，获取接口是异步的";
                initialized = true;
                break;
            case 1008615:
                result = "sdk 调用出错";
                break;
            case 1008616:
                result = "证书未初始化或证书无效";
                break;
            default:
                result = "未知错误码=" + errorCode;
                break;
        }

        // Each init call that gets past the early return fires exactly one of the two listener
        // events; the listener is read fresh each time and may be null.
        if (initialized) {
            // 初始化成功
            Log.i("DeviceInfo", String.format("MSA - %s", result));

            OnOaidEventListener eventListener = OaidEventHolder.INSTANCE.eventListener;
            if (eventListener != null) {
                eventListener.onMsaOaidInitSuccess(errorCode, result);
            }
        } else {
            // 初始化失败
            Log.e("DeviceInfo", String.format("MSA - %s", result));

            OnOaidEventListener eventListener = OaidEventHolder.INSTANCE.eventListener;
            if (eventListener != null) {
                eventListener.onMsaOaidInitFailed(errorCode, result);
            }
        }
    }

    public abstract boolean isSupported();

    public abstract int initSdk(Context context, String cert, InitCallback callback);

    @Override
    public void getVaid(IdCallback callback) {
        String result = "";
        // Without a successful init the answer is an empty string, given immediately, with no
        // retry and, unlike getOaid, no event.
        if (!initialized) {
            callback.onIdLoaded(result);
            return;
        }

        // 获取 ID
        if (msaHelper != null) {
            // If the holder reports no support or lacks the method, result stays empty, but the
            // callback is still invoked once.
            if (msaHelper.isSupported()) {
                Method vaidMethod = msaHelper.vaidMethod;
                if (vaidMethod != null) {
                    try {
                        // The method takes no arguments and runs on idSupplier. A non-String
                        // result throws ClassCastException, which the catch turns into an empty
                        // result plus an error log.
                        Object idResult = vaidMethod.invoke(msaHelper.idSupplier);
                        if (idResult != null) {
                            result = (String) idResult;
                        }
                    } catch (Throwable throwable) {
                        Log.e("DeviceInfo", "MSA - 请求获取开发者匿名设备标识符失败", throwable);
                    }
                }
            }

            // 回调获取 ID 结果
            callback.onIdLoaded(result);
        } else {
            // 初始化异步，等待初始化完毕
            Log.w("DeviceInfo", "wait msa oaid init finish for vaid.");
            // Code 2 routes back to getVaid through the handler. The same callback is retried
            // every 200 ms for as long as msaHelper stays null and is answered by the retry that
            // finds it set.
            Message message = Message.obtain(handler, 2, callback);
            handler.sendMessageDelayed(message, 200);
        }
    }

    @Override
    public void getOaid(IdCallback callback) {
        String result = "";
        // Unlike the other getters, the uninitialized path also reports a failure, with supported
        // and limited both false.
        if (!initialized) {
            callback.onIdLoaded(result);
            OnOaidEventListener eventListener = OaidEventHolder.INSTANCE.eventListener;
            if (eventListener != null) {
                eventListener.onMsaGetOaidFailed(false, false, "初始化失败/未初始化");
            }
            return;
        }

        if (msaHelper != null) {
            // 获取 ID
            if (msaHelper.isSupported()) {
                Method oaidMethod = msaHelper.oaidMethod;
                if (oaidMethod != null) {
                    try {
                        Object idResult = oaidMethod.invoke(msaHelper.idSupplier);
                        if (idResult != null) {
                            result = (String) idResult;
                        }
                    } catch (Throwable throwable) {
                        Log.e("DeviceInfo", "MSA - 请求获取开放匿名设备标识符失败", throwable);
                    }
                }
            }
            // 回调获取 ID 结果
            callback.onIdLoaded(result);
            // Support is read again after the callback has run, and the limit check below runs
            // even when the SDK reports no support. Both flags only feed the listener event, not
            // the ID already delivered.
            boolean supported = msaHelper.isSupported();
            // 是否关闭了应用获取ID权限
            boolean limited = false;
            MsaServiceHolder holder = msaHelper;
            Method isLimitedMethod = holder.isLimitedMethod;
            if (isLimitedMethod != null) {
                try {
                    Object limitResult = isLimitedMethod.invoke(holder.idSupplier);
                    // A null or false answer leaves limited false; a non-Boolean value fails the
                    // cast and is logged through the catch.
                    if (limitResult != null && (boolean) limitResult) {
                        Log.w("DeviceInfo", "MSA - 已关闭了应用获取匿名设备标识符");
                        limited = true;
                    }
                } catch (Throwable throwable) {
                    Log.e("DeviceInfo", "MSA - 请求判断是否关闭了获取匿名设备标识符失败", throwable);
                }
            }

            // The event reflects the same result the caller received: a non-empty result gives
            // onMsaGetOaidSuccess, and an empty one gives onMsaGetOaidFailed with a null message.
            if (!TextUtils.isEmpty(result)) {
                OnOaidEventListener eventListener = OaidEventHolder.INSTANCE.eventListener;
                if (eventListener != null) {
                    eventListener.onMsaGetOaidSuccess(result, supported, limited);
                }
            } else {
                OnOaidEventListener eventListener = OaidEventHolder.INSTANCE.eventListener;
                if (eventListener != null) {
                    eventListener.onMsaGetOaidFailed(supported, limited, null);
                }
            }

        } else {
            // 初始化异步，等待初始化完毕
            Log.w("DeviceInfo", "wait msa oaid init finish for oaid.");
            // Code 1 routes back to getOaid after 200 ms; the events above are raised only by the
            // retry that finds msaHelper set.
            Message message = Message.obtain(handler, 1, callback);
            handler.sendMessageDelayed(message, 200);
        }
    }

    @Override
    public void getAaid(IdCallback callback) {
        String result = "";
        if (!initialized) {
            callback.onIdLoaded(result);
            return;
        }

        // 获取 ID
        if (msaHelper != null) {
            if (msaHelper.isSupported()) {
                Method aaidMethod = msaHelper.aaidMethod;
                if (aaidMethod != null) {
                    try {
                        // Same reflective call and cast handling as getVaid, applied to the AAID
                        // method.
                        Object idResult = aaidMethod.invoke(msaHelper.idSupplier);
                        if (idResult != null) {
                            result = (String) idResult;
                        }
                    } catch (Throwable throwable) {
                        Log.e("DeviceInfo", "MSA - 请求获取应用匿名设备标识符失败", throwable);
                    }
                }
            }

            // 回调获取 ID 结果
            callback.onIdLoaded(result);
        } else {
            // 初始化异步，等待初始化完毕
            Log.w("DeviceInfo", "wait msa oaid init finish for aaid.");
            // Code 3 routes back to getAaid; retries continue every 200 ms while msaHelper is
            // null.
            Message message = Message.obtain(handler, 3, callback);
            handler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * Declares no methods. init passes an empty anonymous instance, so subclasses receive it, but
     * the shown code gets nothing through it.
     */
    public interface InitCallback {
    }
}
