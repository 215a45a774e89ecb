/*
 * Chooses the window size and gravity for each message type from the screen width in pixels.
 * create() reads the display metrics once and hands them to the method for the type; each picks a
 * width fraction from the compat and landscape switches, then wraps or fixes the height. Banners
 * are placed at the top, while cards and pictures go to the centre or bottom depending on the
 * Location from h.a().b().
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.internal.a.a;
import com.huawei.agconnect.appmessaging.internal.h;
import com.huawei.agconnect.appmessaging.model.MessageType;

public class LayoutSpecFactory {

    /**
     * Sizes are fractions of the screen width in pixels. An unlisted message type gives null.
     */
    public static LayoutSpec create(Activity activity, MessageType messageType, boolean landscapeMode,
            boolean screenCompat) {
        // Metrics come from a.a(activity); only widthPixels and density are read below, so every
        // fraction applies to the width the screen has in the current orientation.
        DisplayMetrics displayMetrics = a.a(activity);

        // A null messageType throws NullPointerException in this switch; MessageInflater returns
        // before calling here when the type is null.
        switch (messageType) {
            case BANNER:
                return bannerSpec(landscapeMode, screenCompat, displayMetrics);
            case CARD:
                return cardSpec(landscapeMode, screenCompat, displayMetrics);
            case PICTURE:
                return pictureSpec(landscapeMode, screenCompat, displayMetrics);
        }
        return null;
    }

    /**
     * Banners always sit at TOP. Example at 1080 px, portrait, non-compat: width (int)(1080*0.91)
     * = 982, and height wraps its content.
     */
    private static LayoutSpec bannerSpec(boolean landscapeMode, boolean screenCompat, DisplayMetrics displayMetrics) {
        int width;
        int height;

        if (!screenCompat) {
            if (!landscapeMode) {
                width = (int) (displayMetrics.widthPixels * 0.91f);
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // Example at 2340 px landscape, non-compat: (int)(2340*0.66) = 1544.
                width = (int) (displayMetrics.widthPixels * 0.66f);
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (!landscapeMode) {
                // Example at 1600 px portrait, compat: (int)(1600*0.68) = 1088.
                width = (int) (displayMetrics.widthPixels * 0.68f);
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                width = (int) (displayMetrics.widthPixels * 0.60f);
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        return new LayoutSpec(width, height, Gravity.TOP, screenCompat);
    }

    /**
     * Height is the width plus 40 dp. Example at 1080 px, compat, portrait, density 3: width
     * (int)(291.6) = 291, height (int)(291.6 + 120) = 411.
     */
    private static LayoutSpec pictureSpec(boolean landscapeMode, boolean screenCompat, DisplayMetrics displayMetrics) {
        int width;
        int height;
        float scaleValue;

        if (!screenCompat) {
            if (!landscapeMode) {
                scaleValue = 0.91f;
            } else {
                scaleValue = 0.66f;
            }
        } else {
            if (!landscapeMode) {
                scaleValue = 0.27f;
            } else {
                scaleValue = 0.42f;
            }
        }
        // The cast truncates toward zero, and the height below reuses the unrounded product: at
        // 1080 px portrait, non-compat, density 3, width is 982 and height (int)(982.8 + 120) =
        // 1102.
        width = (int) (displayMetrics.widthPixels * scaleValue);
        // leave 40dp of extra height below the picture
        height = (int) (displayMetrics.widthPixels * scaleValue + (displayMetrics.density * 40));
        // Centered only when the configured location is CENTER, otherwise bottom.
        int gravity = h.a().b() == Location.CENTER
                ? Gravity.CENTER : Gravity.BOTTOM;
        return new LayoutSpec(width, height, gravity, screenCompat);
    }

    /**
     * Only compat mode fixes the height, as a fraction of the width. Example at 1080 px, portrait:
     * width 734, height (int)(734*0.33) = 242.
     */
    private static LayoutSpec cardSpec(boolean landscapeMode, boolean screenCompat, DisplayMetrics displayMetrics) {
        int width;
        int height;

        if (!screenCompat) {
            if (!landscapeMode) {
                // Non-compat cards use the same widths as banners and wrap their height to the
                // content.
                width = (int) (displayMetrics.widthPixels * 0.91f);
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                width = (int) (displayMetrics.widthPixels * 0.66f);
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (!landscapeMode) {
                width = (int) (displayMetrics.widthPixels * 0.68f);
                height = (int) (width * 0.33f);
            } else {
                width = (int) (displayMetrics.widthPixels * 0.60f);
                // Example at 2560 px, compat landscape: width 1536, height (int)(1536*0.28) = 430.
                height = (int) (width * 0.28f);
            }
        }
        // Same placement rule as pictures: CENTER only when h.a().b() gives Location.CENTER, any
        // other value gives BOTTOM.
        int gravity = h.a().b() == Location.CENTER
                ? Gravity.CENTER : Gravity.BOTTOM;
        return new LayoutSpec(width, height, gravity, screenCompat);
    }
}
