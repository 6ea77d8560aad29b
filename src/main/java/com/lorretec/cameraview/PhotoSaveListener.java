/*
 * Handles the result of a CameraxView capture and reports it through the view's CameraCallback.
 * Errors are logged and forwarded. A saved photo is reported as it is unless the view uses lens 0
 * (front) with mirrorFront on. In that case a new thread decodes the photo, flips and rotates the
 * pixels, writes them to a new file in the output directory, deletes the original and reports the
 * new path. Callbacks run on the capture executor's thread or on that extra thread, not on the
 * main thread.
 */
package com.lorretec.cameraview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.impl.utils.Exif;

import com.app.util.MLog;

import d1.CameraCallback;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;

public final class PhotoSaveListener implements ImageCapture.OnImageSavedCallback
{
    public final File outputDir;
    public final File photoFile;
    public final CameraxView view;
    
    /**
     * The capture object and options are accepted but not stored; only the file, its directory and
     * the view are kept.
     */
    public PhotoSaveListener(final ImageCapture imageCapture, final ImageCapture.OutputFileOptions outputFileOptions, final File photoFile, final File outputDir, final CameraxView view) {
        this.photoFile = photoFile;
        this.outputDir = outputDir;
        this.view = view;
    }
    
    @Override
    public void onError(final ImageCaptureException ex) {
        Intrinsics.checkNotNullParameter(ex, "exc");
        Log.e("CameraxView", "Photo capture failed: " + ex.getMessage(), (Throwable)ex);
        // The callback is read from the view at call time, so the latest setCallback is used.
        final CameraCallback callback = this.view.getCallback();
        if (callback != null) {
            callback.onError(ex);
        }
        MLog.e("cameraxview", ex.getMessage());
    }
    
    @SuppressLint({ "RestrictedApi" })
    @Override
    public void onImageSaved(final ImageCapture.OutputFileResults outputFileResults) {
        Intrinsics.checkNotNullParameter(outputFileResults, "output");
        final Uri savedUri = outputFileResults.getSavedUri();
        // getSavedUri may be null, so the log falls back to a Uri of the target file.
        Log.d("CameraxView", "Photo capture succeeded: " + ((savedUri == null) ? Uri.fromFile(this.photoFile) : savedUri));
        // Lens 0 is CameraSelector.LENS_FACING_FRONT; mirroring needs both that lens and
        // mirrorFront, and otherwise the original path is reported at once.
        if (this.view.getLensFacing() == 0 && this.view.getMirrorFront()) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // EXIF is read first because BitmapFactory ignores the orientation tag;
                        // the rotation it gives is applied to the pixels below.
                        final Exif exif = Exif.createFromFile(PhotoSaveListener.this.photoFile);
                        Intrinsics.checkNotNullExpressionValue(exif, "Exif.createFromFile(photoFile)");
                        final Bitmap bitmap = BitmapFactory.decodeFile(PhotoSaveListener.this.photoFile.getAbsolutePath());
                        final Matrix matrix = new Matrix();
                        // Scale (1, -1) negates y, flipping the image top to bottom.
                        matrix.setScale(1.0f, -1.0f);
                        // decodeFile returns null for an unreadable file; this check then throws
                        // and the failure goes to onError.
                        Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                        final Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        final Matrix rotationMatrix = new Matrix();
                        rotationMatrix.setRotate((float)exif.getRotation());
                        Intrinsics.checkNotNullExpressionValue(mirrored, "btt");
                        final Bitmap rotated = Bitmap.createBitmap(mirrored, 0, 0, mirrored.getWidth(), mirrored.getHeight(), rotationMatrix, true);
                        // The copy gets its own timestamped name in the same directory as the
                        // original.
                        final File mirrorFile = CameraxView.Companion.generateFile(CameraxView.companion, PhotoSaveListener.this.outputDir, ".jpg");
                        if (!mirrorFile.exists()) {
                            mirrorFile.createNewFile();
                        }
                        final FileOutputStream fileOutputStream = new FileOutputStream(mirrorFile);
                        try {
                            // The JPEG is written at quality 100, and the stream is closed even if
                            // compression or flush throws.
                            rotated.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        }
                        finally {
                            fileOutputStream.close();
                        }
                        rotated.recycle();
                        bitmap.recycle();
                        // The original is deleted only after the new file is written. An exception
                        // earlier leaves the original, skips onPhotoSaved and is reported through
                        // onError.
                        PhotoSaveListener.this.photoFile.delete();
                        final Exif mirrorExif = Exif.createFromFile(mirrorFile);
                        Intrinsics.checkNotNullExpressionValue(mirrorExif, "Exif.createFromFile(mirrorFile)");
                        // The rotation is already in the pixels, so the new file's orientation tag
                        // is set to 0 and saved.
                        mirrorExif.setOrientation(0);
                        mirrorExif.save();
                        final CameraCallback callback = PhotoSaveListener.this.view.getCallback();
                        if (callback != null) {
                            callback.onPhotoSaved(mirrorFile.getAbsolutePath());
                        }
                    }
                    catch (Throwable thrown) {
                        Log.e("CameraxView", "Photo mirroring failed: " + thrown.getMessage(), thrown);
                        final CameraCallback callback = PhotoSaveListener.this.view.getCallback();
                        if (callback != null) {
                            // Any failure in the mirroring steps is wrapped as an
                            // ImageCaptureException with ERROR_UNKNOWN, so callers see it through
                            // the same onError as capture failures.
                            callback.onError(new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "Photo mirroring failed", thrown));
                        }
                    }
                }
                
                // Rethrows checked exceptions without declaring them.
                private <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
                    throw (T)thrown;
                }
            }).start();
        }
        else {
            final CameraCallback callback = this.view.getCallback();
            if (callback != null) {
                callback.onPhotoSaved(this.photoFile.getAbsolutePath());
            }
        }
    }
}
