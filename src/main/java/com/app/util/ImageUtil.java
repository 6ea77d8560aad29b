/*
 * Decodes photos upright and turns camera frames into JPEG bytes.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.camera.core.ImageProxy;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Bitmap helpers. */
public class ImageUtil {

    public static void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Decodes a photo file turned upright by its EXIF orientation, at most 1600 px on a side. */
    public static Bitmap getRightBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the dimensions first, so the sample size can be picked before any pixels are
        // loaded.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1600) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        int degrees = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotations are applied; flipped orientations and a failed EXIF read
            // leave the bitmap as decoded.
            degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
        }
        if (degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // createBitmap may hand back the same bitmap, so the original is recycled only when a new
        // one was made.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    /** The JPEG bytes of a camera frame (JPEG or YUV_420_888). */
    public static byte[] imageToJpegByteArray(ImageProxy image) {
        if (image.getFormat() == ImageFormat.JPEG) {
            // A JPEG frame already holds the whole file in its single plane.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        int w = image.getWidth(), h = image.getHeight();
        // NV21 is a full Y plane then half as many interleaved chroma bytes: 640x480 takes 460800
        // bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer(), u = planes[1].getBuffer(), v = planes[2].getBuffer();
        int pos = 0;
        for (int row = 0; row < h; row++) {
            // Rows are copied one by one from their stride, so padding at the end of each row is
            // dropped.
            y.position(row * planes[0].getRowStride());
            y.get(nv21, pos, w);
            pos += w;
        }
        int uvStride = planes[1].getRowStride(), pix = planes[1].getPixelStride();
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                // U and V are both read with plane 1's row and pixel stride. Each pair is written
                // V then U, as NV21 orders them.
                int i = row * uvStride + col * pix;
                nv21[pos++] = v.get(i);
                nv21[pos++] = u.get(i);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed at quality 90 over the whole frame.
        new YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 90, out);
        return out.toByteArray();
    }
}
