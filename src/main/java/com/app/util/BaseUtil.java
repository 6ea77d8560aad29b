/*
 * Formats the chat time label, reads an image size out of a url's file name, and wraps a few
 * system checks and settings pages. getLastChatTime works by counting calendar days with daysAgo,
 * then picks a pattern that format applies. setTopApp moves the task forward only after
 * isRunningForeground reports the app in the background, and that check reads the runtime data's
 * back flag.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Size;

import com.app.base.R;
import com.app.model.BaseRuntimeData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** App-level helpers shared by the screens. */
public class BaseUtil {
    /**
     * Two digit runs joined by x, ×, X or *, as in 40x13 or 750*1334.
     */
    private static final Pattern SIZE = Pattern.compile("(\\d+)[x×X*](\\d+)");

    /** Sex 0 is a woman. */
    public static int getDefaultAvatar(int sex) {
        return sex == 0 ? R.mipmap.icon_default_avatar_woman : R.mipmap.icon_default_avatar;
    }

    /** The size written in an image url's file name (e.g. tag_40x13.png), or null. */
    public static Size getImageSizeByUrl(String url) {
        // Only the last path segment, with any query cut off, is searched, so digits in folders or
        // parameters never count.
        if (url == null) return null;
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        name = name.substring(name.lastIndexOf('/') + 1);
        Matcher m = SIZE.matcher(name);
        Size size = null;
        // Each match replaces the one before, so the last wins: a_3x4_40x13.png gives 40x13. A
        // name with no match returns null.
        while (m.find()) {
            size = new Size(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        return size;
    }

    private static int daysAgo(long time) {
        // Counts against local midnight today, so days are calendar days, not 24-hour spans.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        // Times at or after midnight, future ones included, count as today.
        if (time >= start) return 0;
        // One millisecond before midnight gives 0 full days plus 1, so yesterday. Twenty-five
        // hours before gives 1 plus 1, so 2.
        return (int) ((start - time) / (24L * 3600 * 1000)) + 1;
    }

    private static String format(String pattern, long time) {
        // A new formatter on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Time of a chat line: the hour today, "昨天" yesterday, the date before. */
    public static String getRecentChatTime(long time, Context context) {
        // The context is not used; the result is the same as getLastChatTime.
        return getLastChatTime(time);
    }

    public static String getLastChatTime(long time) {
        // Zero or a negative time means no time, and gives an empty label.
        if (time <= 0) return "";
        int days = daysAgo(time);
        if (days == 0) return format("HH:mm", time);
        if (days == 1) return "昨天";
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Within the current year the year is left out, e.g. 03-15; earlier years keep it.
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) return format("MM-dd", time);
        return format("yyyy-MM-dd", time);
    }

    /** True when the app is exempt from battery optimisation. */
    public static boolean isOpenBatteryOptimization(Context context) {
        if (context == null) return false;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isRunningForeground(Context context) {
        // The context is not used; the answer comes only from the runtime data's back flag.
        return !BaseRuntimeData.getInstance().isBack();
    }

    /** Brings the app's task to the front. */
    public static void setTopApp(Context context, boolean top) {
        // Does nothing unless top is true and the app is in the background.
        if (!top || context == null || isRunningForeground(context)) return;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            // Only the first of the app's tasks is brought forward.
            tasks.get(0).moveToFront();
        }
    }

    public static void openNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // The context need not be an activity, so the settings page is started in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
