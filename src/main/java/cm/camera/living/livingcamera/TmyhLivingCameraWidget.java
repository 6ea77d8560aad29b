/*
 * Drives a face photo capture screen. onCreateContent sets up the CameraxView and attaches the
 * camera callback. onAfterCreate checks that the device has any camera and asks for camera
 * permission, and the camera provider is bound to the host activity only once that permission is
 * granted. The shutter disables itself and asks the view for a photo. The callback then either
 * returns the saved path with RESULT_OK and closes the screen, or shows a toast and turns the
 * shutter back on. A denied permission shows a toast and closes the screen.
 */
package cm.camera.living.livingcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.LifecycleOwner;

import com.app.activity.BaseWidget;
import com.lorretec.cameraview.CameraxView;

import java.util.List;

import d1.CameraCallback;
import listener.NormalClickListener;
import permission.DeniedPermission;
import permission.PermissionCallback;
import permission.PermissionManager;
import tmyh.m.assemble.R;

/**
 * The face photo of the real-person check: the front camera's preview in a CameraxView and a
 * shutter. The saved photo's path goes back to the caller (RESULT_OK, extra "path"). A device
 * without a camera shows so and keeps the shutter off.
 */
public class TmyhLivingCameraWidget extends BaseWidget {

    /**
     * Key of the saved photo's path in the result intent; TmyhLivingCertifWidget reads the path
     * back through this same constant.
     */
    public static final String EXTRA_PATH = "path";

    private CameraxView cameraxView;

    public TmyhLivingCameraWidget(Context context) {
        super(context);
    }

    public TmyhLivingCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhLivingCameraWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_camera_tmyh);
        cameraxView = findViewById(R.id.camerax_view);
        cameraxView.setLensFacing(0);
        cameraxView.setMirrorFront(true);
        cameraxView.setCallback(cameraCallback);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_living_back, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        setViewOnClick(R.id.tv_living_capture, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Disabling the shutter keeps a second tap from starting another capture while one
                // is running; onError turns it back on, while a saved photo closes the screen
                // instead.
                v.setEnabled(false);
                cameraxView.takePhoto();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        // Without any camera the screen stays open with the tip text and a disabled shutter, and
        // no permission is requested.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            setText(R.id.tv_living_tip, getString(R.string.living_camera_none));
            findViewById(R.id.tv_living_capture).setEnabled(false);
            return;
        }
        // The camera is bound only in the granted branch, so no preview starts for a user who
        // refused; both refusal paths close the screen.
        PermissionManager.getInstance().requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int code) {
                // The host activity must be a LifecycleOwner or this cast throws; the camera's use
                // then follows that activity's lifecycle.
                cameraxView.initCameraProvider((LifecycleOwner) getActivity());
            }

            @Override
            public void onPermissionsDenied(int code, List<DeniedPermission> deniedPermissions) {
                showToast(R.string.living_camera_permission);
                finish();
            }

            @Override
            public void onForceDenied(int code) {
                showToast(R.string.living_camera_permission);
                finish();
            }
        }, true);
    }

    private final CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onFrame(Bitmap bitmap) {
        }

        @Override
        public void onPhotoSaved(final String path) {
            // Posting runs the result and finish on the view's UI thread, whatever thread the
            // callback is delivered on.
            post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
                    activity.finish();
                }
            });
        }

        @Override
        public void onError(ImageCaptureException exception) {
            post(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.living_camera_fail);
                    // Turning the shutter back on lets the user try again after a failed capture;
                    // the screen stays open.
                    findViewById(R.id.tv_living_capture).setEnabled(true);
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera view is released after the base teardown, whether or not the permission was
        // ever granted.
        cameraxView.release();
    }
}
