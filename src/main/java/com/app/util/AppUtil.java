package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;

import java.util.List;

/** Helpers of the other version's screens. */
public class AppUtil {
    private static final int[] LEVEL_COLORS = {0xFF9E9E9E, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF9800, 0xFFF44336};

    public static void setStatusBarColor(Activity activity, int colorRes) {
        StatusBarHelper.setStatusBarColor(activity, colorRes);
    }

    public static int getDefaultAvatar(int sex) {
        return BaseUtil.getDefaultAvatar(sex);
    }

    /** A rounded badge whose colour rises with the level icon's number (bands of ten). */
    public static void showLevelBackgroundByIconNum(TextView view, int iconNum) {
        int band = Math.max(0, Math.min(LEVEL_COLORS.length - 1, iconNum / 10));
        setBackgroundDrawable(view, DisplayHelper.dp2px(8), new int[]{LEVEL_COLORS[band], LEVEL_COLORS[band]});
    }

    /** A dot before the status text: 1 online (green), 2 busy (orange), else offline (grey). */
    public static void updateState(TextView view, int status) {
        int color = status == 1 ? 0xFF3AD07A : status == 2 ? 0xFFFF9A2E : Color.GRAY;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = DisplayHelper.dp2px(6);
        dot.setSize(size, size);
        view.setCompoundDrawablePadding(DisplayHelper.dp2px(3));
        view.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
    }

    /** A left-to-right gradient of colors with the given corner radius. */
    public static void setBackgroundDrawable(View view, int radius, int[] colors) {
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        d.setCornerRadius(radius);
        view.setBackground(d);
    }

    /** True when an activity of this class is the root of the app's task. */
    public static boolean isBaseActivity(Class<?> cls) {
        Context context = BaseRuntimeData.getInstance().getContext();
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.baseActivity != null && cls.getName().equals(info.baseActivity.getClassName())) return true;
        }
        return false;
    }
}
