package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * 图片
 */
public interface ImageService {

    void loadImage(String path, ImageView imageView, int defaultDrawable, boolean routeOfVariants, boolean forcePrerender, boolean discPriorThumb, RequestDataCallback<Boolean> callback);

    void loadAvatar(String imageUrl, ImageView imageView);

    void loadCircleImage(String avatarURL, ImageView voiceAvatar);

    void clearImageCache();

    void loadImageWithPlaceholder(String path, ImageView imageView, int holderResName);

    void loadImageWithCallback(String path, ImageView imageView, int holderResName, RequestDataCallback<Boolean> worldBubbleView);

    void setImageResource(int resId, ImageView imageView, int imageRadius);

    void processBitmap(Context context, Bitmap bitmap, int imageRadius, int searchView, RequestDataCallback<Bitmap> voiceView);

    Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int searchView);

    void downloadBitmap(String voiceURL, boolean showProgressDialog, RequestDataCallback<Bitmap> voiceView);
}
