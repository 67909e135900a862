package com.selrevik.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar colour and icon mode. Type 1: the system can't make a light status bar (before API
 * 23); type 2: it can, through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 */
public class StatusBarUtil {

    public static int getStatusBarType(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 2 : 1;
    }

    /** Light icons, for a dark status bar. */
    public static void setDarkMode(Activity activity, int type) {
        setLightStatusBarFlag(activity, type, false);
    }

    /** Dark icons, for a light status bar. */
    public static void setLightMode(Activity activity, int type) {
        setLightStatusBarFlag(activity, type, true);
    }

    private static void setLightStatusBarFlag(Activity activity, int type, boolean light) {
        if (type == 1) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
