/*
 * Shows the user's certification state, which the presenter loads in onAfterCreate, and shows the
 * start button only for states -1 and 2. Start opens the living camera through the router. A
 * result under REQUEST_CAMERA with RESULT_OK brings back the photo path, which goes to
 * submitPhoto. Once the check accepts the photo, the result screen opens with the returned auth
 * and this screen finishes.
 */
package cm.camera.living.livingcertif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;

import cm.camera.living.livingcamera.TmyhLivingCameraWidget;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Real-person certification: the user's state and, until he passed, the start button, which
 * takes a face photo (the living camera, request 21) and sends it to the check; its result page
 * follows.
 */
public class TmyhLivingCertifWidget extends BaseWidget implements LivingCertifView {

    public static final int REQUEST_CAMERA = 21;

    private LivingCertifPresenter presenter;

    public TmyhLivingCertifWidget(Context context) {
        super(context);
    }

    public TmyhLivingCertifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhLivingCertifWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        // The presenter is made lazily here; the click handler and onAfterCreate use the field
        // directly, so this must have run before them.
        if (presenter == null) {
            presenter = new LivingCertifPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_certif_tmyh);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_living_start, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getRouter().openLivingCamera();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadUser();
    }

    @Override
    public void showUser(User user) {
        // -1 not done, 0 under review, 1 passed, 2 refused (as the profile screens read it)
        setText(R.id.tv_living_status, user.getReal_person_status() == -1 ? getString(R.string.not_certified) : user.getReal_person_status_text());
        // Only states -1 and 2 allow another attempt; for 0 and 1 the start button is hidden.
        setVisibility(R.id.tv_living_start, user.getReal_person_status() == -1 || user.getReal_person_status() == 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other requests are ignored, so nothing is uploaded unless the
        // camera returned RESULT_OK with an intent.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            presenter.submitPhoto(data.getStringExtra(TmyhLivingCameraWidget.EXTRA_PATH));
        }
    }

    @Override
    public void onCertifSubmitted(RealPersonAuth auth) {
        // Finishing right after opening the result screen means going back from it skips this
        // screen.
        presenter.getRouter().openLivingResult(auth);
        finish();
    }
}
