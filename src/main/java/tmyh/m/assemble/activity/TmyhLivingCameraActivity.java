/*
 * Hosts the camera screen used for living-body capture on a shared base activity. Because it
 * implements CancelAdapt, AndroidAutoSize leaves this activity out of screen-size adaptation. The
 * TmyhLivingCameraWidget from the layout is started and returned as the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import cm.camera.living.livingcamera.TmyhLivingCameraBaseActivity;
import cm.camera.living.livingcamera.TmyhLivingCameraWidget;

import com.app.widget.CoreWidget;

import me.jessyan.autosize.internal.CancelAdapt;

import tmyh.m.assemble.R;

public class TmyhLivingCameraActivity extends TmyhLivingCameraBaseActivity implements CancelAdapt {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Adds nothing to the base activity's after-create step.
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Set before the superclass content step so the layout is already in place during it.
        setContentView(R.layout.activity_tmyh_living_camera);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // R.id.widget in activity_tmyh_living_camera must be a TmyhLivingCameraWidget, or this
        // cast throws.
        TmyhLivingCameraWidget baseWidget=(TmyhLivingCameraWidget)findViewById(R.id.widget);
        baseWidget.start(this);
        return baseWidget;
    }
}
