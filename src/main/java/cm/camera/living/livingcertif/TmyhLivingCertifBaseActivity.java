package cm.camera.living.livingcertif;

import com.app.activity.BaseActivity;

/**
 * Base of the real-person certification screen.
 */
public class TmyhLivingCertifBaseActivity extends BaseActivity {
}
