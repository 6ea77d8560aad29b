package com.app.util;

import android.app.Activity;

/** Screen sizes (the other version's name for DisplayHelper). */
public class ScreenUtil {

    public static int dpToPx(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    public static int getWidthPixels() {
        return DisplayHelper.getWidthPixels();
    }

    public static int getHeightPixels() {
        return DisplayHelper.getHeightPixels();
    }

    /** True when the window's real height exceeds the usable height by a navigation bar. */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        return DisplayHelper.getWindowRealHeight(activity) - DisplayHelper.getAppHeight(activity)
                > DisplayHelper.getStatusBarHeight(activity);
    }
}
