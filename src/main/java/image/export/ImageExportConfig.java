/*
 * Holds the width, height, compress format, quality, target path and file name for exporting a
 * bitmap; the constructor sets them all once and getters read them back.
 */
package image.export;

import android.graphics.Bitmap;

/**
 *
 *     desc   : 导出设置
 *
 */
public class ImageExportConfig {

    public Bitmap.CompressFormat mFormat;

    public int mQuality;

    public String mPath;

    public String mFileName;

    public int mWidth;

    public int mHeight;


    public ImageExportConfig(int width, int height, Bitmap.CompressFormat format, int quality, String path, String fileName, ImageExportBuilder builder) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mQuality = quality;
        mPath = path;
        mFileName = fileName;
    }


    public Bitmap.CompressFormat getFormat() {
        return mFormat;
    }

    public int getQuality() {
        return mQuality;
    }

    public String getPath() {
        return mPath;
    }


    public String getFileName() {
        return mFileName;
    }


    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }


}
