package app.loader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.export.ExportOptions;

/**
 * <code> DecodeCallback </code>
 * <p>
 * 图像解码回调
 * <p>
 */
public interface DecodeCallback {

    /** 加载成功 */
    void onDecoded(@NonNull Bitmap bitmap, @NonNull ExportOptions options,
                   @NonNull String flag, @Nullable String uri);

    /** 加载失败 */
    void onError(@NonNull Exception e);

}
