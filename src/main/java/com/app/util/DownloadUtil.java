package com.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import download.DownloadCallback;
import executor.AppExecutors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import transfer.DownloadResult;

/**
 * Downloads a url into the app's cache (once; a cached file is handed back at once) on a
 * background thread. The callback gets the local path, or "" when the download failed; it is
 * called on that background thread.
 */
public class DownloadUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static void load(final String url, final DownloadCallback callback) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = download(url);
                DownloadResult result = new DownloadResult();
                result.put("url", url);
                if (callback != null) callback.onDownloaded(path, result);
            }
        });
    }

    /** The local file of the url, downloading it if needed; "" on failure. */
    public static String download(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String path = url.startsWith("file://") ? url.substring(7) : url;
            return new File(path).exists() ? path : "";
        }
        File file = cacheFile(url);
        if (file == null) return "";
        if (file.exists() && file.length() > 0) return file.getPath();
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return "";
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return tmp.renameTo(file) ? file.getPath() : "";
        } catch (Exception e) {
            MLog.e("DownloadUtil", url + ": " + e);
            tmp.delete();
            return "";
        }
    }

    /** Cache file for a url: its md5 plus the url's extension. */
    public static File cacheFile(String url) {
        Context context = BaseRuntimeData.getInstance().getContext();
        if (context == null) return null;
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > name.lastIndexOf('/') && name.length() - dot <= 6) ext = name.substring(dot);
        return new File(dir, Util.md5(url) + ext);
    }
}
