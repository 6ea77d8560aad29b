/*
 * Converts dp and sp to pixels and measures the screen, the status bar, the visible window, the
 * real display and the keyboard. The conversions and the plain width and height use the system
 * resources' metrics, not a context's. The window and display methods fall back to those metrics
 * when a frame or display reports zero.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/** Screen sizes and unit conversion. */
public class DisplayHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounded to the nearest pixel: at density 2.75, 1 dp is 2.75 and so 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int sp2Px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform's status_bar_height dimension is looked up by name; 24 dp is used when it
        // is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(24);
    }

    /** Height of the window's visible frame (without the navigation bar). */
    public static int getAppHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Before layout the visible frame is empty, so the full screen height is returned.
        return rect.height() > 0 ? rect.height() : getHeightPixels();
    }

    private static Point realSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The real size includes the system bars. When there is no window service the point stays
        // at zero and the metrics are used.
        if (wm != null) wm.getDefaultDisplay().getRealSize(point);
        if (point.x == 0) point.set(getWidthPixels(), getHeightPixels());
        return point;
    }

    public static int getWindowRealWidth(Context context) {
        return realSize(context).x;
    }

    public static int getWindowRealHeight(Context context) {
        return realSize(context).y;
    }

    /** True when the soft keyboard covers part of the window (more than a fifth of it). */
    public static boolean isSoftShowing(Activity activity) {
        int screen = activity.getWindow().getDecorView().getHeight();
        // A decor view not yet laid out has height 0, and that counts as no keyboard.
        if (screen == 0) return false;
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Decor 2000 px with a visible bottom of 1200 leaves 800 > 400, so shown. A 120 px
        // navigation bar stays under the fifth, so not shown.
        return screen - rect.bottom > screen / 5;
    }
}
