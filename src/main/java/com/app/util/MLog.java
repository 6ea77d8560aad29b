package com.app.util;

import android.util.Log;

/**
 * Log wrapper. Lines written with r() or flush() are also kept in a small report buffer that
 * getReportLog() hands to the log report.
 */
public class MLog {
    public static boolean debug = true;
    private static final int REPORT_MAX = 64 * 1024;
    private static final StringBuilder report = new StringBuilder();

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i("MLog", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w("MLog", String.valueOf(msg));
    }

    /** Logs and records the line for the report. */
    public static void r(String msg) {
        r("MLog", msg);
    }

    public static void r(String tag, String msg) {
        i(tag, msg);
        flush(tag + ": " + msg, false);
    }

    /** Appends text to the report buffer; clear empties it first. Oldest text goes past the cap. */
    public static synchronized void flush(String text, boolean clear) {
        if (clear) report.setLength(0);
        report.append(System.currentTimeMillis()).append(' ').append(text).append("\r\n");
        if (report.length() > REPORT_MAX) report.delete(0, report.length() - REPORT_MAX);
    }

    /**
     * Runs the device's logcat with args (e.g. "-d", "-s", "SomeTag": the lines of one tag so far)
     * and logs what it printed under tag; nothing where there is no logcat.
     */
    public static void logcat(String tag, String... args) {
        if (!debug) return;
        String[] command = new String[args.length + 1];
        command[0] = "logcat";
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            Process process = Runtime.getRuntime().exec(command);
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    i(tag, line);
                }
            } finally {
                process.destroy();
                process.getOutputStream().close();
                process.getErrorStream().close();
                reader.close();
            }
        } catch (java.io.IOException e) {
            i(tag, "logcat: " + e.getMessage());
        }
    }

    public static synchronized String getReportLog() {
        return report.toString();
    }
}
