/*
 * Chooses, once, which adapter will talk to the MSA identifier SDK found on the classpath, then
 * forwards every OaidProvider call to it. initProvider probes by reflection from the newest SDK
 * layout down to the oldest and stops at the first match. It checks for a public SDK_VERSION_CODE
 * constant, then for one of two private sdk_date string values, then for the mere presence of the
 * listener interface class. The chosen adapter sits in the static provider field, so all instances
 * share it, and initProvider must have returned true before init or any getter is used. If nothing
 * matches, an init-failed event is raised and false is returned.
 */
package com.galrotor.component.deviceinfo.msa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrotor.component.deviceinfo.OnOaidEventListener;
import com.galrotor.component.deviceinfo.oaid.IdCallback;
import com.galrotor.component.deviceinfo.oaid.OaidEventHolder;
import com.galrotor.component.deviceinfo.oaid.OaidProvider;

import java.lang.reflect.Field;

/**
 * Msa oaid wrapper
 */
public final class MsaOaidProvider implements OaidProvider {

    /**
     * Shared by every instance and written only by initProvider; it is left unassigned when no SDK
     * is found.
     */
    public static OaidProvider provider;

    public static boolean initProvider() {
        // 读取静态字段，触发 MsaSdkLatestProvider 类初始化
        int preloadFlag = MsaSdkLatestProvider.preloadFlag;
        boolean have = false;
        // SDK 1.0.26+
        try {
            Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Field field = helperClass.getField("SDK_VERSION_CODE");
            // The constant is static, so get receives null. Any throwable here, including a
            // missing class or field, is swallowed and leaves have false, so the older probes run.
            Object version = field.get(null);
            if (version != null) {
                // Unboxes the constant. A value that is not an Integer throws ClassCastException,
                // which the catch absorbs, sending detection down to the older checks.
                int versionCode = (int) version;
                // The switch only logs a readable label. Every value, including an unrecognised
                // one in default, still reaches have = true and selects the latest adapter.
                switch (versionCode) {
                    case 20210301:
                        Log.i("DeviceInfo", "MSA - 1.10.26");
                        break;
                    case 20210801:
                        Log.i("DeviceInfo", "MSA - 1.10.27");
                        break;
                    case 20210928:
                        Log.i("DeviceInfo", "MSA - 1.10.29");
                        break;
                    case 20211018:
                        Log.i("DeviceInfo", "MSA - 1.10.30");
                        break;
                    case 20211214:
                        Log.i("DeviceInfo", "MSA - 1.1.0");
                        break;
                    case 20220420:
                        Log.i("DeviceInfo", "MSA - 1.2.0");
                        break;
                    case 20220520:
                        Log.i("DeviceInfo", "MSA - 1.2.1");
                        break;
                    case 20220815:
                        Log.i("DeviceInfo", "MSA - 2.0.0");
                        break;
                    case 20230202:
                        Log.i("DeviceInfo", "MSA - 2.1.0");
                        break;
                    case 20230516:
                        Log.i("DeviceInfo", "MSA - 2.2.0");
                        break;
                    case 20230919:
                        Log.i("DeviceInfo", "MSA - 2.3.0");
                        break;
                    case 20240110:
                        Log.i("DeviceInfo", "MSA - 2.4.0");
                        break;
                    case 20240510:
                        Log.i("DeviceInfo", "MSA - 2.5.0");
                        break;
                    case 20240726:
                        Log.i("DeviceInfo", "MSA - 2.5.1");
                        break;
                    case 20250430:
                        Log.i("DeviceInfo", "MSA - 2.7.0");
                        break;
                    case 20250830:
                        Log.i("DeviceInfo", "MSA - 2.8.0");
                        break;
                    default:
                        Log.i("DeviceInfo", "Unknown MSA Version: " + versionCode);
                        break;
                }
                have = true;
            }
        } catch (Throwable ignored) {
        }

        if (have) {
            Log.i("DeviceInfo", "MSA - 1.0.26+");
            provider = new MsaSdkLatestProvider();
        } else {
            // 1.0.22 ~ 1.0.25
            try {
                Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                // sdk_date is a private instance field, so it is opened with setAccessible and
                // read from a fresh helper built through the no-argument constructor. If that
                // constructor or the field is missing, the probe fails quietly.
                Field field = helperClass.getDeclaredField("sdk_date");
                field.setAccessible(true);
                Object sdkDate = field.get(helperClass.newInstance());
                // Only an exact string match counts; a null, a different string or a non-String
                // value (a caught cast failure) leaves have false.
                have = sdkDate != null && TextUtils.equals((String) sdkDate, "20200702");
            } catch (Throwable ignored) {
            }

            if (have) {
                Log.i("DeviceInfo", "MSA - 1.0.22 ~ 1.0.25");
                provider = new MsaSdkV1022Provider();
            } else {
                // 1.0.13
                try {
                    Class<?> helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                    // Same reflective read as the previous probe, matched against a different
                    // fixed string, so a helper whose sdk_date fits neither falls through to the
                    // listener-class check.
                    Field field = helperClass.getDeclaredField("sdk_date");
                    field.setAccessible(true);
                    Object sdkDate = field.get(helperClass.newInstance());
                    have = sdkDate != null && TextUtils.equals((String) sdkDate, "2020011018");
                } catch (Throwable ignored) {
                }

                if (have) {
                    Log.i("DeviceInfo", "MSA - 1.0.13");
                    provider = new MsaSdkV1013Provider();
                } else {
                    // 1.0.10 ~ 1.0.11
                    try {
                        // Last resort: the mere existence of the listener interface is enough, so
                        // ProxyMsaOaidProvider is chosen without any version check.
                        Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                        have = true;
                    } catch (Throwable ignored) {
                    }

                    if (have) {
                        Log.i("DeviceInfo", "MSA - 1.0.10 ~ 1.0.11");
                        provider = new ProxyMsaOaidProvider();
                    } else {
                        Log.e("DeviceInfo", "MSA - SDK not found.");
                        // Code -1 is used only here, to signal that no SDK class was found;
                        // returning false makes OaidManager keep msaProvider null.
                        OnOaidEventListener eventListener = OaidEventHolder.INSTANCE.eventListener;
                        if (eventListener != null) {
                            eventListener.onMsaOaidInitFailed(-1, "未找到 MSA OAID SDK");
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void init(Context context, String cert) {
        // Each override delegates to the shared static adapter, so state such as the initialized
        // flag lives there rather than in this wrapper.
        provider.init(context, cert);
    }

    @Override
    public void getOaid(IdCallback callback) {
        provider.getOaid(callback);
    }

    @Override
    public void getVaid(IdCallback callback) {
        provider.getVaid(callback);
    }

    @Override
    public void getAaid(IdCallback callback) {
        provider.getAaid(callback);
    }
}
