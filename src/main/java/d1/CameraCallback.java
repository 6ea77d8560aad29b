package d1;

import android.graphics.Bitmap;

import androidx.camera.core.ImageCaptureException;

/**
 * What a CameraxView reports: each analysed preview frame, a photo written to a file, a failed
 * capture. Frames and results come on the view's worker thread.
 */
public interface CameraCallback {

    void onFrame(Bitmap bitmap);

    void onPhotoSaved(String path);

    void onError(ImageCaptureException exception);
}
