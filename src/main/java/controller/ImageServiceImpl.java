/*
 * Calls that load, show placeholders or draw circle images are forwarded to one ImageLoader per
 * instance, while rounding, scaling and blurring of bitmaps are done here with Android graphics
 * classes. Because instances live in a static map keyed by type, each type has its own loader, so
 * clearImageCache releases only the loader of the instance it is called on. processBitmap answers
 * its callback before returning; loadImageWithCallback and downloadBitmap answer when the loader's
 * loadBitmap callback fires.
 */
package controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;

import java.util.HashMap;
import java.util.Map;

import api.ImageService;
import image.ImageLoader;

/**
 * Images for the screens, through the app's ImageLoader (fetched in the background, cached,
 * placeholders while loading), plus rounding and blurring of bitmaps. One instance per type.
 */
public class ImageServiceImpl implements ImageService {

    /**
     * Never emptied in this class; it is only touched inside the synchronized getInstance(int),
     * because HashMap is not thread-safe.
     */
    private static final Map<Integer, ImageServiceImpl> instances = new HashMap<>();

    private final ImageLoader loader = new ImageLoader();

    public static ImageServiceImpl getInstance() {
        // Type 0 is the default, so this and getInstance(0) return the same object.
        return getInstance(0);
    }

    public static synchronized ImageServiceImpl getInstance(int type) {
        ImageServiceImpl instance = instances.get(type);
        if (instance == null) {
            instance = new ImageServiceImpl();
            instances.put(type, instance);
        }
        return instance;
    }

    /**
     * Shows the image at path (defaultDrawable meanwhile and when it fails); the callback learns
     * whether it loaded.
     */
    @Override
    public void loadImage(String path, ImageView imageView, int defaultDrawable, boolean routeOfVariants,
                          boolean forcePrerender, boolean discPriorThumb, RequestDataCallback<Boolean> callback) {
        // With a callback, the placeholder is set only when defaultDrawable is positive, and a
        // failed load leaves the view as it was.
        if (callback == null) {
            loader.load(path, imageView, defaultDrawable);
        } else {
            loadImageWithCallback(path, imageView, defaultDrawable, callback);
        }
    }

    @Override
    public void loadAvatar(String imageUrl, ImageView imageView) {
        loader.displayCircleImage(imageUrl, imageView);
    }

    @Override
    public void loadCircleImage(String avatarURL, ImageView voiceAvatar) {
        loader.displayCircleImage(avatarURL, voiceAvatar);
    }

    @Override
    public void clearImageCache() {
        loader.release();
    }

    @Override
    public void loadImageWithPlaceholder(String path, ImageView imageView, int holderResName) {
        loader.loadImageWithPlaceholder(path, imageView, holderResName);
    }

    @Override
    public void loadImageWithCallback(String path, ImageView imageView, int holderResName,
                                      RequestDataCallback<Boolean> callback) {
        // Only a positive holderResName is applied; 0 or below leaves the current image in place.
        if (holderResName > 0) {
            imageView.setImageResource(holderResName);
        }
        loader.loadBitmap(path, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                // A null bitmap leaves the placeholder, or the earlier image, showing, and the
                // callback then gets false; any non-null bitmap gives true.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.dataCallback(bitmap != null);
                }
            }
        });
    }

    /** The resource, with its corners rounded by imageRadius px (0: as it is). */
    @Override
    public void setImageResource(int resId, ImageView imageView, int imageRadius) {
        // BitmapFactory.decodeResource returns null for a resource it cannot decode as a bitmap,
        // such as an XML drawable, so that case also falls back to the plain resource.
        Bitmap bitmap = imageRadius > 0 ? BitmapFactory.decodeResource(imageView.getResources(), resId) : null;
        if (bitmap == null) {
            imageView.setImageResource(resId);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCornerRadius(imageRadius);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Hands the callback the bitmap scaled to at most maxSide px (0: as it is) with its corners
     * rounded by imageRadius px.
     */
    @Override
    public void processBitmap(Context context, Bitmap bitmap, int imageRadius, int maxSide,
                              RequestDataCallback<Bitmap> callback) {
        Bitmap scaled = scale(bitmap, maxSide);
        Bitmap result = scaled;
        if (imageRadius > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), scaled);
            drawable.setCornerRadius(imageRadius);
            // Drawing onto a fresh ARGB_8888 bitmap of the same size bakes the rounded corners in
            // as transparent pixels, so the callback gets a plain Bitmap.
            result = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(result);
            drawable.setBounds(0, 0, scaled.getWidth(), scaled.getHeight());
            drawable.draw(canvas);
        }
        // With imageRadius 0 or less, result is the scaled bitmap, which is the input object
        // itself when no scaling was needed.
        callback.dataCallback(result);
    }

    /** A copy scaled to at most maxSide px (0: as it is) and box-blurred by radius px. */
    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int maxSide) {
        Bitmap source = scale(bitmap, maxSide);
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            // Rows then columns give, away from the edges, the average over a square of side
            // 2*radius+1, up to integer rounding; a radius of 0 or less keeps the original pixels.
            pixels = blur(blur(pixels, w, h, radius, true), w, h, radius, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Loads the image at the url for the callback (null when it fails), with a progress shown when asked. */
    @Override
    public void downloadBitmap(String url, boolean showProgressDialog, RequestDataCallback<Bitmap> callback) {
        // If there is no current activity, the download goes ahead without a progress dialog.
        CoreActivity activity = showProgressDialog ? RuntimeData.getInstance().getCurrentCoreActivity() : null;
        if (activity != null) {
            activity.showProgress();
        }
        loader.loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (activity != null) {
                    // Hidden on the same activity that showed it, before the result is handed on,
                    // whether or not the bitmap is null.
                    activity.hideProgress();
                }
                callback.dataCallback(bitmap);
            }
        });
    }

    private static Bitmap scale(Bitmap bitmap, int maxSide) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // side is the longer edge; a maxSide of 0 or less, or an image that already fits, returns
        // the same bitmap object, not a copy.
        if (maxSide <= 0 || side <= maxSide) {
            return bitmap;
        }
        float ratio = (float) maxSide / side;
        // Both edges shrink by one ratio and each is kept at least 1 px, since a zero size is
        // rejected; for example 3000 x 10 with maxSide 100 gives ratio 1/30 and 100 x 1 rather
        // than 100 x 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** One pass of a box blur, along the rows or the columns. */
    private static int[] blur(int[] in, int w, int h, int radius, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? h : w;
        int length = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line and n counts only the pixels summed, so edges
                // average fewer neighbours: with radius 2, index 0 averages 3 pixels and a middle
                // index 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[rows ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is divided by n with integer truncation and packed back as ARGB.
                out[rows ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
