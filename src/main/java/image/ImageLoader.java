/*
 * Puts images into ImageViews and hands bitmaps to callbacks. Every view method ends in show,
 * which tags the view with a key of shape and url and shows the placeholder. On a background
 * thread it then fetches from the disk cache, the network, a content resolver or a file. The
 * result goes back on the main thread, and only if the view's tag still holds that key. Decoded
 * bitmaps sit in a static memory cache shared by all loaders and keyed the same way; downloads are
 * kept under the app's cache directory.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.app.base.R;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import executor.AppExecutors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from a url, a file or a resource into image views. Remote images are fetched on
 * a background thread (OkHttp), kept on disk and in memory, and decoded to fit the screen. The
 * default resource given to the constructor (or to a call) shows while loading and when the
 * url is empty or fails; -1 means none.
 */
public class ImageLoader {
    /**
     * One client for all loaders; a download that cannot connect within 15 seconds, or stalls
     * reading for 30, throws and the image counts as failed.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Holds decoded bitmaps up to an eighth of the heap or 64 MiB, whichever is smaller, measured
     * in bytes; e.g. a 512 MiB heap gives 64 MiB, a 256 MiB heap 32 MiB.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64L * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * The shape is applied when a bitmap is set, not when it is decoded, but it is part of the
     * cache key, so one url in two shapes is decoded and cached twice.
     */
    private static final int SHAPE_PLAIN = 0, SHAPE_CIRCLE = 1, SHAPE_ROUND = 2;

    private final int defaultResId;

    public ImageLoader() {
        this(-1);
    }

    public ImageLoader(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    // ---- url into a view (default placeholder) ----

    public void load(String url, ImageView view) {
        show(url, view, defaultResId, SHAPE_PLAIN);
    }

    public void display(String url, ImageView view) {
        load(url, view);
    }

    public void displayImage(String url, ImageView view) {
        load(url, view);
    }

    public void loadImage(String url, ImageView view) {
        load(url, view);
    }

    public void loadUrl(String url, ImageView view) {
        load(url, view);
    }

    /** A local file path. */
    public void displayFile(String path, ImageView view) {
        load(path, view);
    }

    /** Without placeholder, e.g. a frame drawn over an avatar. */
    public void loadOverlay(String url, ImageView view) {
        show(url, view, -1, SHAPE_PLAIN);
    }

    public void displayIcon(String url, ImageView view) {
        show(url, view, -1, SHAPE_PLAIN);
    }

    public void displayCircleImage(String url, ImageView view) {
        show(url, view, defaultResId, SHAPE_CIRCLE);
    }

    // ---- url into a view with its own placeholder ----

    public void load(String url, ImageView view, int defaultRes) {
        show(url, view, defaultRes, SHAPE_PLAIN);
    }

    public void display(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    public void displayImage(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    public void displayImageWithDefault(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    public void loadImage(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    public void loadWithPlaceholder(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    public void loadImageWithPlaceholder(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    public void loadIconWithPlaceholder(String url, ImageView view, int defaultRes) {
        load(url, view, defaultRes);
    }

    /** A default of -1 or less falls back to this loader's default. */
    public void loadWithOptions(String url, ImageView view, int defaultRes) {
        // 0 also falls back here, since only a positive value is taken as given.
        load(url, view, defaultRes > 0 ? defaultRes : defaultResId);
    }

    // ---- resources ----

    public void loadResource(int resId, ImageView view) {
        if (view == null) return;
        // Clearing the tag makes any fetch still running for this view drop its result instead of
        // replacing the resource.
        view.setTag(R.id.tag_image_url, null);
        view.setImageResource(resId);
    }

    public void displayResource(int resId, ImageView view) {
        loadResource(resId, view);
    }

    public void loadResourceRounded(int resId, ImageView view) {
        if (view == null) return;
        view.setTag(R.id.tag_image_url, null);
        // A resource that is not a bitmap, such as a vector or shape drawable, decodes to null and
        // is shown unrounded.
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
        if (bitmap == null) {
            view.setImageResource(resId);
        } else {
            setBitmap(view, bitmap, SHAPE_ROUND);
        }
    }

    // ---- bitmaps ----

    /** Loads the image and hands it to the callback on the main thread (null when it fails). */
    public void loadBitmap(final String url, final RequestDataCallback<Bitmap> callback) {
        final Context context = appContext();
        // Even with nothing to load, the callback runs on the main thread, so callers see one
        // threading rule.
        if (TextUtils.isEmpty(url) || context == null) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callback.dataCallback(null);
                }
            });
            return;
        }
        // The plain-shape key, so a bitmap cached by a plain show call is reused here, and the
        // other way round.
        final String key = SHAPE_PLAIN + "|" + url;
        // Decoding targets the screen width, never below 480 pixels; decode shows how that picks
        // the scale.
        final int maxSide = Math.max(DisplayHelper.getWidthPixels(), 480);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap cached = CACHE.get(key);
                final Bitmap bitmap = cached != null ? cached : fetch(context, url, maxSide);
                if (bitmap != null) CACHE.put(key, bitmap);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(bitmap);
                    }
                });
            }
        });
    }

    public void load(String url, RequestDataCallback<Bitmap> callback) {
        loadBitmap(url, callback);
    }

    /** Empties the memory cache. */
    public void release() {
        CACHE.evictAll();
    }

    // ---- work ----

    private void show(final String url, final ImageView view, final int defaultRes, final int shape) {
        if (view == null) return;
        final String key = shape + "|" + url;
        // Tagging before any early return marks this key as the one the view wants; a later call
        // on a recycled view overwrites the tag, so a slower earlier fetch is dropped when it
        // ends.
        view.setTag(R.id.tag_image_url, key);
        if (TextUtils.isEmpty(url)) {
            setDefault(view, defaultRes);
            return;
        }
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            setBitmap(view, cached, shape);
            return;
        }
        setDefault(view, defaultRes);
        final int maxSide = Math.max(DisplayHelper.getWidthPixels(), 480);
        final Context context = view.getContext().getApplicationContext();
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(context, url, maxSide);
                if (bitmap != null) CACHE.put(key, bitmap);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was meanwhile given another url, resource or shape, this
                        // stale result stays out of the view, though it is still cached.
                        if (!key.equals(view.getTag(R.id.tag_image_url))) return;
                        if (bitmap != null) setBitmap(view, bitmap, shape);
                        else setDefault(view, defaultRes);
                    }
                });
            }
        });
    }

    private static void setDefault(ImageView view, int defaultRes) {
        // Only a positive id is taken as a resource; -1, 0 or any other value clears the view.
        if (defaultRes > 0) view.setImageResource(defaultRes);
        else view.setImageDrawable(null);
    }

    private static void setBitmap(ImageView view, Bitmap bitmap, int shape) {
        if (shape == SHAPE_PLAIN) {
            view.setImageBitmap(bitmap);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        if (shape == SHAPE_CIRCLE) drawable.setCircular(true);
        else drawable.setCornerRadius(DisplayHelper.dp2px(8));
        view.setImageDrawable(drawable);
    }

    /** Decodes a url, file path, file:// or content:// source; null when it fails. */
    static Bitmap fetch(Context context, String url, int maxSide) {
        try {
            File file;
            // Remote images go through the disk cache: a file already there is decoded without a
            // network call.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                file = cacheFile(context, url);
                if (!file.exists() && !download(url, file)) return null;
            } else if (url.startsWith("content://")) {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(url));
                if (in == null) return null;
                try {
                    // Content streams are decoded at full size, without the screen-based sampling
                    // that files get.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                file = new File(url.startsWith("file://") ? url.substring(7) : url);
            }
            return decode(file, maxSide);
        } catch (Exception e) {
            MLog.e("ImageLoader", url + ": " + e);
            return null;
        }
    }

    private static File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // The name comes from Util.md5 of the url, so the same url reuses the same file.
        return new File(dir, Util.md5(url));
    }

    private static boolean download(String url, File file) throws Exception {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return false;
            // The body goes to a temp file named with the thread id and is then renamed, so a
            // half-written download never sits under the cache name and two threads loading one
            // url write separate temp files.
            File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            // A failed rename returns false, so fetch gives null for this call.
            return tmp.renameTo(file);
        }
    }

    private static Bitmap decode(File file, int maxSide) {
        if (!file.exists()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves until one more halving would bring the longer side below maxSide; e.g. 4000x3000
        // with maxSide 1080: 4000/2=2000 is at least 1080, giving 2, then 4000/4=1000 is below
        // 1080 and stops, so it decodes at 2000x1500. If the size could not be read, both sides
        // are -1 and the sample size stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** For code without a context at hand. */
    static Context appContext() {
        // May be null, which loadBitmap treats as a failed load.
        return BaseRuntimeData.getInstance().getContext();
    }
}
