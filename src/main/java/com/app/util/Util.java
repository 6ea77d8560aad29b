/*
 * Groups small static helpers that share no state. The helpers that read the application context
 * go through BaseRuntimeData and return a neutral value when it is unset. The helpers that take a
 * Context argument use the caller's context instead. Where they catch failures, they return an
 * empty string or false rather than throwing.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.app.model.BaseRuntimeData;

import java.security.MessageDigest;
import java.util.Calendar;

/** Small general helpers. */
public class Util {

    public static int dip2px(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    public static Context getContext() {
        return BaseRuntimeData.getInstance().getContext();
    }

    public static String getResString(int id) {
        Context context = getContext();
        // With no context set, this returns "" without looking the resource up.
        return context == null ? "" : context.getString(id);
    }

    /** The host of a url, "" when it has none. */
    public static String getHost(String url) {
        if (url == null) return "";
        // Uri.parse does no validation, so a relative string such as "path/a" has no host and
        // yields "".
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing package, or a null versionName, both come back as "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** True for an activity that is neither finishing nor destroyed. */
    public static boolean isActivityUseable(Context context) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        // Any context that is not an Activity, such as the application context, counts as
        // unusable.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable() {
        Context context = getContext();
        // With no context or no connectivity service, the method answers true and assumes a
        // network is present.
        if (context == null) return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return true;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the time (ms) falls on the current calendar day. */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Compares the year and the day of the year in the default time zone, so the same date one
        // year earlier fails on the year check.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static String md5(String text) {
        if (text == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
            // exactly two hex digits (-1 becomes "ff") and the result is always 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatAppInstalled(Context context) {
        // Checks for a fixed package name; isInstallAliPAy below does the same with its own name.
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isInstallAliPAy(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }
}
