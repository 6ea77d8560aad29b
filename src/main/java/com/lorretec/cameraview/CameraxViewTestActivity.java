/*
 * A screen for trying CameraxView: it shows the view, starts the camera only after permissions are
 * granted, takes a photo on each button press and releases the view when destroyed.
 */
package com.lorretec.cameraview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.activity.BaseActivity;

import java.util.List;

import permission.PermissionCallback;
import permission.PermissionManager;
import permission.DeniedPermission;

public final class CameraxViewTestActivity extends BaseActivity
{
    public CameraxView cameraView;
    public Button captureButton;
    
    public final CameraxView getCameraView() {
        return this.cameraView;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    @Override
    public void onCreateContent(final Bundle bundle) {
        // The layout is set before the base class's content setup and before the views are looked
        // up, so findViewById can find the camera view and button.
        this.setContentView(R.layout.activity_camerax_view_test);
        super.onCreateContent(bundle);
        this.cameraView = (CameraxView)this.findViewById(R.id.camera_x_view);
        final CameraxView cameraView = this.cameraView;
        if (cameraView != null) {
            // 1 is CameraSelector.LENS_FACING_BACK, so this screen uses the rear camera and
            // PhotoSaveListener never mirrors its photos.
            cameraView.setLensFacing(1);
        }
        // On denial nothing happens and the camera never starts. On grant, the activity itself is
        // passed as the LifecycleOwner the use cases bind to.
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onForceDenied(final int n) {
            }
            
            @Override
            public void onPermissionsDenied(final int n, final List<DeniedPermission> list) {
            }
            
            @Override
            public void onPermissionsGranted(final int n) {
                final CameraxView cameraView = CameraxViewTestActivity.this.getCameraView();
                if (cameraView != null) {
                    cameraView.initCameraProvider(CameraxViewTestActivity.this);
                }
            }
        }, true);
        this.captureButton = (Button)this.findViewById(R.id.bt_capture);
        final Button captureButton = this.captureButton;
        if (captureButton != null) {
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final CameraxView cameraView = CameraxViewTestActivity.this.getCameraView();
                    if (cameraView != null) {
                        cameraView.takePhoto();
                    }
                }
            });
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        final CameraxView cameraView = this.cameraView;
        if (cameraView != null) {
            // release stops analysis and the executor; unbinding is left to the lifecycle the use
            // cases were bound to.
            cameraView.release();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
