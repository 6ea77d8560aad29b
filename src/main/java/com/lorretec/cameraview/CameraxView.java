/*
 * A ConstraintLayout that hosts a CameraX preview and exposes photo capture and per-frame bitmaps
 * through a CameraCallback. Construction inflates the layout, finds the PreviewView and creates
 * one single-thread executor for frame analysis and capture callbacks. initCameraProvider
 * asynchronously obtains the ProcessCameraProvider. When the provider is ready,
 * ProviderReadyRunnable stores it and calls bindUseCases on the main thread, which builds preview,
 * capture and analysis use cases for lensFacing and binds them to the lifecycle owner. takePhoto
 * then writes a JPEG that PhotoSaveListener reports, and release stops analysis and shuts the
 * executor down.
 */
package com.lorretec.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.internal.utils.ImageUtil;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.app.util.FileUtil;
import com.app.util.MLog;

import d1.CameraCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

public class CameraxView extends ConstraintLayout
{
    /**
     * Holds the file-naming helper used here and by PhotoSaveListener for mirrored copies.
     */
    public static final Companion companion;
    public CameraCallback callback;
    public Camera camera;
    public ProcessCameraProvider cameraProvider;
    /**
     * Set only after bindToLifecycle succeeds; while true, initCameraProvider does nothing, so
     * after a failed bind a later call retries.
     */
    public boolean bound;
    /**
     * Created only in initView, so once release shuts it down it is not replaced.
     */
    public ExecutorService executor;
    public ImageAnalysis imageAnalysis;
    /**
     * A CameraSelector lens constant: the default 0 is LENS_FACING_FRONT and 1 is
     * LENS_FACING_BACK. The camera selector reads it only when use cases are bound, so a change
     * takes effect on the next bind.
     */
    public int lensFacing;
    /**
     * Read only by PhotoSaveListener: with the front lens, true makes it write a flipped and
     * rotated copy of each photo.
     */
    public boolean mirrorFront;
    public ImageCapture imageCapture;
    public Preview preview;
    public PreviewView previewView;
    
    static {
        companion = new Companion(null);
    }
    
    public CameraxView(final Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initView(context);
    }
    
    /**
     * Static bridges that let ProviderReadyRunnable store the provider and bind the use cases.
     */
    public static final void access$bindOnLifecycle(final CameraxView cameraxView, final LifecycleOwner lifecycleOwner) {
        cameraxView.bindUseCases(lifecycleOwner);
    }
    
    public static final void access$setCameraProvider(final CameraxView cameraxView, final ProcessCameraProvider cameraProvider) {
        cameraxView.cameraProvider = cameraProvider;
    }
    
    /**
     * Returns 0 (AspectRatio.RATIO_4_3) or 1 (RATIO_16_9), whichever is closer to the
     * long-to-short side ratio, with ties going to 4:3. For 480x640 the ratio is 1.333, giving 0.
     * For 1080x2340 it is 2.167, which is 0.389 from 16:9 and 0.833 from 4:3, giving 1. Argument
     * order does not matter.
     */
    public final int computeAspectRatio(final int width, final int height) {
        final double max = Math.max(width, height);
        final double min = Math.min(width, height);
        final double ratio = max / min;
        return (Math.abs(ratio - 1.3333333333333333) <= Math.abs(ratio - 1.7777777777777777)) ? 0 : 1;
    }
    
    public final void initView(final Context context) {
        // One executor serves image analysis and the capture callbacks, so frame delivery and
        // saved/error handling share one background thread.
        this.executor = Executors.newSingleThreadExecutor();
        final View rootView = LayoutInflater.from(context).inflate(R.layout.layout_camerax_view, this, true);
        final View view = rootView.findViewById(R.id.preview_view);
        Intrinsics.checkNotNullExpressionValue(view, "rootView.findViewById(R.id.preview_view)");
        this.previewView = (PreviewView)view;
    }
    
    public final int getLensFacing() {
        return this.lensFacing;
    }
    
    public final boolean getMirrorFront() {
        return this.mirrorFront;
    }
    
    /**
     * Does nothing if already bound or if the owner is null. The future's listener runs on the
     * main executor, so binding happens on the main thread after this method returns.
     */
    public final void initCameraProvider(final LifecycleOwner lifecycleOwner) {
        if (this.bound) {
            return;
        }
        if (lifecycleOwner != null) {
            final ListenableFuture<ProcessCameraProvider> instance = ProcessCameraProvider.getInstance(this.getContext());
            Intrinsics.checkNotNullExpressionValue(instance, "ProcessCameraProvider.getInstance(context)");
            instance.addListener(new ProviderReadyRunnable(instance, this, lifecycleOwner), ContextCompat.getMainExecutor(this.getContext()));
        }
    }
    
    /**
     * Clearing the analyzer stops frame delivery to the callback; shutdown lets queued tasks
     * finish but accepts no new ones. The use cases are not unbound here.
     */
    public final void release() {
        final ImageAnalysis imageAnalysis = this.imageAnalysis;
        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
        }
        final ExecutorService executor = this.executor;
        if (executor != null) {
            executor.shutdown();
        }
    }
    
    public final void setCallback(final CameraCallback callback) {
        this.callback = callback;
    }
    
    public final void setLensFacing(final int lensFacing) {
        this.lensFacing = lensFacing;
    }
    
    public final void setMirrorFront(final boolean mirrorFront) {
        this.mirrorFront = mirrorFront;
    }
    
    public final void takePhoto() {
        try {
            final ImageCapture imageCapture = this.imageCapture;
            // Before bindUseCases has run, imageCapture is null and the call does nothing.
            if (imageCapture != null) {
                // The photo goes to a new image_<milliseconds>.jpg in the directory from
                // FileUtil.getFilePath(); the listener also gets that directory for any mirrored
                // copy.
                final File file = new File(FileUtil.getFilePath());
                final File photoFile = CameraxView.Companion.generateFile(CameraxView.companion, file, ".jpg");
                if (!photoFile.exists()) {
                    photoFile.createNewFile();
                    photoFile.setWritable(true);
                }
                Log.e("CameraxView", photoFile.getAbsolutePath() + ' ' + photoFile.canWrite());
                final ImageCapture.Metadata metadata = new ImageCapture.Metadata();
                final int lensFacing = this.lensFacing;
                // For the front lens the saved image is flagged as horizontally reversed in its
                // metadata.
                metadata.setReversedHorizontal(lensFacing == CameraSelector.LENS_FACING_FRONT);
                final ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(photoFile)
                        .setMetadata(metadata)
                        .build();
                Intrinsics.checkNotNullExpressionValue(options, "ImageCapture.OutputFileO\u2026                 .build()");
                final ExecutorService executor = this.executor;
                if (executor != null) {
                    // The listener's onImageSaved or onError runs on this executor's thread, not
                    // the main thread.
                    imageCapture.takePicture(options, executor, new PhotoSaveListener(imageCapture, options, photoFile, file, this));
                }
            }
        }
        catch (Throwable thrown) {
            // File creation can throw IOException; it is rethrown unchecked to the caller.
            throw sneakyThrow(thrown);
        }
    }
    
    public final void bindUseCases(final LifecycleOwner lifecycleOwner) {
        // With no display yet, such as before the view is attached, the ratio from 480x640 (4:3)
        // and rotation 0 are used.
        final int defaultAspectRatio = this.computeAspectRatio(480, 640);
        final PreviewView previewView = this.previewView;
        if (previewView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("previewView");
        }
        int aspectRatio = defaultAspectRatio;
        if (previewView.getDisplay() != null) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            previewView.getDisplay().getRealMetrics(displayMetrics);
            Log.d("CameraxView", "Screen metrics: " + displayMetrics.widthPixels + " x " + displayMetrics.heightPixels);
            aspectRatio = this.computeAspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        Log.d("CameraxView", "Preview aspect ratio: " + aspectRatio);
        final Display display = previewView.getDisplay();
        int rotation;
        if (display != null) {
            rotation = display.getRotation();
        }
        else {
            rotation = 0;
        }
        Log.d("CameraxView", "rotation=" + rotation);
        final ProcessCameraProvider cameraProvider = this.cameraProvider;
        if (cameraProvider != null) {
            final CameraSelector selector = new CameraSelector.Builder().requireLensFacing(this.lensFacing).build();
            Intrinsics.checkNotNullExpressionValue(selector, "Builder().requireLensFacing(lensFacing).build()");
            this.preview = new Preview.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build();
            // Capture uses the minimize-latency mode, and for the front lens its target rotation
            // is forced to ROTATION_180 instead of the display rotation.
            this.imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetAspectRatio(aspectRatio).setTargetRotation((this.lensFacing == CameraSelector.LENS_FACING_FRONT) ? Surface.ROTATION_180 : rotation).build();
            // The analyzer copies the view's callback once here, so a later setCallback on the
            // view does not reach frames until the next bind.
            final ImageAnalyzer imageAnalyzer = new ImageAnalyzer(NoOpDoubleCallback.INSTANCE);
            imageAnalyzer.setCallback(this.callback);
            final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build();
            final ExecutorService executor = this.executor;
            Intrinsics.checkNotNull(executor);
            imageAnalysis.setAnalyzer(executor, imageAnalyzer);
            this.imageAnalysis = imageAnalysis;
            // Clearing earlier bindings first means each call leaves only the three use cases
            // built here bound.
            cameraProvider.unbindAll();
            try {
                this.camera = cameraProvider.bindToLifecycle(lifecycleOwner, selector, this.preview, this.imageCapture, this.imageAnalysis);
                final Preview preview = this.preview;
                if (preview != null) {
                    // The surface provider is attached only after binding; if bindToLifecycle
                    // throws, bound stays false and the error is only logged.
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                }
                this.bound = true;
            }
            catch (Exception ex) {
                Log.e("CameraxView", "Use case binding failed", (Throwable)ex);
                com.app.util.MLog.e("cameraxview", ex.getMessage());
            }
        }
    }
    
    public CameraxView(final Context context, final AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initView(context);
    }
    
    public CameraxView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initView(context);
    }
    
    public final CameraCallback getCallback() {
        return this.callback;
    }
    
    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    /**
     * Turns each analysis frame into a Bitmap and hands it to callback.onFrame on the executor
     * thread. JPEG frames are copied as they are, and other formats go through ImageUtil's
     * YUV-to-JPEG conversion. The bytes are then decoded, and a frame that fails to decode is
     * skipped.
     */
    public static final class ImageAnalyzer implements ImageAnalysis.Analyzer
    {
        public CameraCallback callback;
        
        public ImageAnalyzer(final Function1<? super Double, Unit> function1) {
            final ArrayList list = new ArrayList();
            if (function1 != null) {
                list.add(function1);
            }
        }
        
        @Override
        public void analyze(final ImageProxy imageProxy) {
            Intrinsics.checkNotNullParameter(imageProxy, "image");
            try {
                final byte[] jpegBytes = ImageUtil.isJpegFormats(imageProxy.getFormat()) ? ImageUtil.jpegImageToJpegByteArray(imageProxy) : ImageUtil.yuvImageToJpegByteArray(imageProxy, null, 100, 0);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Intrinsics.checkNotNull(jpegBytes);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
                if (bitmap != null) {
                    this.deliverBitmap(bitmap);
                }
            }
            catch (Exception ex) {}
            // Closing the frame even after an Exception keeps CameraX delivering frames, which it
            // holds back while the previous one is still open.
            imageProxy.close();
        }
        
        public void deliverBitmap(final Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            final CameraCallback callback = this.callback;
            if (callback != null) {
                callback.onFrame(bitmap);
            }
            MLog.d("cameraview", "bitmap:" + bitmap);
        }
        
        public final void setCallback(final CameraCallback callback) {
            this.callback = callback;
        }
    }
    
    public static final class Companion
    {
        public Companion() {
        }
        
        /**
         * Static entry used by takePhoto and PhotoSaveListener.
         */
        public static final File generateFile(final Companion companion, final File file, final String suffix) {
            return companion.createImageFile(file, suffix);
        }
        
        /**
         * Builds <dir>/image_<System.currentTimeMillis()><suffix> without creating the file. Two
         * calls in the same millisecond for one directory give the same name.
         */
        public final File createImageFile(final File file, final String suffix) {
            return new File(file, "image_" + System.currentTimeMillis() + suffix);
        }
        
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
