/*
 * Lists the emoticon asset folder once into a map from tag to asset path and decodes each image on
 * demand. Decoded bitmaps are kept in a small cache keyed by asset path.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.app.model.protocol.bean.Emoticon;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoticons shipped in the assets folder "emoticon": each image file name.png stands for the
 * tag [name] in a text.
 */
public class EmoticonUtil {
    public static final String DIR = "emoticon";
    /**
     * Built on first use and then shared. It is assigned before the listing, so a failed listing
     * leaves it empty for the rest of the process.
     */
    private static Map<String, Emoticon> map;
    /**
     * With the default entry count as size, this keeps up to 64 bitmaps.
     */
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<>(64);

    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (map == null) {
            map = new LinkedHashMap<>();
            try {
                String[] files = context.getAssets().list(DIR);
                if (files != null) {
                    for (String f : files) {
                        int dot = f.lastIndexOf('.');
                        // Names with no dot, or only a leading dot, are skipped.
                        if (dot <= 0) continue;
                        Emoticon e = new Emoticon();
                        e.setFile(DIR + "/" + f);
                        // smile.png becomes the key [smile]; the map keeps the asset listing's
                        // order.
                        map.put("[" + f.substring(0, dot) + "]", e);
                    }
                }
            } catch (Exception e) {
                MLog.e("EmoticonUtil", String.valueOf(e));
            }
        }
        return map;
    }

    /** The image of an emoticon file (an asset path), or null. */
    public static Bitmap getBitmapByFile(Context context, String path) {
        Bitmap bitmap = BITMAPS.get(path);
        if (bitmap != null) return bitmap;
        try (InputStream in = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A failed open or decode is not cached, so the next call tries again.
            return null;
        }
        if (bitmap != null) BITMAPS.put(path, bitmap);
        return bitmap;
    }
}
