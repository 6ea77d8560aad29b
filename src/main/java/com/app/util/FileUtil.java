package com.app.util;

import android.content.Context;

import com.app.model.BaseRuntimeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's file folders and copying. */
public class FileUtil {

    private static Context context() {
        return BaseRuntimeData.getInstance().getContext();
    }

    /** The app's cache folder (external when there is one). */
    public static String getCachePath() {
        Context context = context();
        if (context == null) return System.getProperty("java.io.tmpdir");
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        dir.mkdirs();
        return dir.getPath();
    }

    /** The app's pictures folder, where photos taken are written. */
    public static String getFilePath() {
        Context context = context();
        File dir = context == null ? new File(getCachePath()) : context.getExternalFilesDir("Pictures");
        if (dir == null) dir = new File(context.getFilesDir(), "Pictures");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Copies a file; false when the source is missing or the copy fails. */
    public static boolean copyFile(String from, String to) {
        File src = new File(from);
        if (!src.exists()) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            MLog.e("FileUtil", from + " -> " + to + ": " + e);
            return false;
        }
    }
}
