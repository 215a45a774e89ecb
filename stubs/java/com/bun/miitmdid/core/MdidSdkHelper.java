// Stand-in for the MSA device-id SDK (newest generation): certificate check and init. A cert is valid
// when it is a PEM certificate block naming the app's package. Tests pick the outcome with the setters.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20250830;

    static boolean supported = true;
    static boolean limited;
    private static long asyncDelayMs;
    private static boolean certValid;

    public static boolean InitCert(Context context, String cert) {
        // Only the text is checked here, markers and package name; the real SDK verifies the
        // certificate itself, so any block of this form passes in this stub.
        certValid = cert != null && cert.contains("-----BEGIN CERTIFICATE-----")
                && cert.contains("-----END CERTIFICATE-----") && cert.contains(context.getPackageName());
        return certValid;
    }

    /**
     * 1008616 without a valid cert; else the supplier at once (1008610) or, with an async delay,
     * later on the main thread (1008614).
     */
    public static int InitSdk(Context context, boolean isGetOAID, final IIdentifierListener listener) {
        if (!certValid) {
            return 1008616;
        }
        final IdSupplier supplier = new IdSupplier(context.getApplicationContext());
        if (asyncDelayMs <= 0) {
            listener.OnSupport(supported, supplier);
            return 1008610;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(supported, supplier);
            }
        }, asyncDelayMs);
        return 1008614;
    }

    /** Test setter: answer InitSdk after this delay (ms) on the main thread; 0 = at once. */
    public static void setAsyncDelay(long ms) {
        asyncDelayMs = ms;
    }

    /** Test setter: the device supports ids (default true). */
    public static void setSupported(boolean value) {
        supported = value;
    }

    /** Test setter: the user limited id access (default false). */
    public static void setLimited(boolean value) {
        limited = value;
    }
}
