package cm.camera.living.livingcamera;

import com.app.activity.BaseActivity;

/**
 * Base of the real-person capture screen, which runs full screen over the camera preview.
 */
public class TmyhLivingCameraBaseActivity extends BaseActivity {
}
