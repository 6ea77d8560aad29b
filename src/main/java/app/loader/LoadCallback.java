package app.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * <code> LoadCallback </code>
 * <p>
 * 图像加载回调
 * <p>
 */
public interface LoadCallback {

    /** 加载成功 */
    void onResult(@NonNull Uri uri, int width, int height, int rotation, int scale);

    /** 加载失败 */
    void onError(@NonNull Throwable e);

}
