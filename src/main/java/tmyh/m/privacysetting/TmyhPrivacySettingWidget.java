/*
 * Uses the shared SettingPresenter. After creation both switches take the current user's values
 * without events. One listener sends any change the user makes under that switch's key, and the
 * presenter's failure callback names the key whose switch must be set back.
 */
package tmyh.m.privacysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;
import com.kyleduo.switchbutton.SwitchButton;

import settings.SettingPresenter;
import settings.SettingView;
import tmyh.m.assemble.R;

/**
 * Privacy switches (do not disturb, hide my guards), each saved to the user's profile under its
 * key; a switch whose save fails goes back.
 */
public class TmyhPrivacySettingWidget extends BaseWidget implements SettingView {

    private SettingPresenter presenter;
    private SwitchButton disturbSwitch, hiddenGuardSwitch;

    public TmyhPrivacySettingWidget(Context context) {
        super(context);
    }

    public TmyhPrivacySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhPrivacySettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_privacy_setting_tmyh);
        disturbSwitch = findViewById(R.id.sb_disturb);
        hiddenGuardSwitch = (SwitchButton) findViewById(R.id.sb_hidden_guard);
    }

    @Override
    protected void addViewAction() {
        disturbSwitch.setOnCheckedChangeListener(checkedListener);
        hiddenGuardSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void onAfterCreate() {
        User user = presenter.getCurrentUser();
        // Only a status of exactly 1 counts as on; no event fires, so loading saves nothing.
        disturbSwitch.setCheckedImmediatelyNoEvent(user.getDisturb_status() == 1);
        hiddenGuardSwitch.setCheckedImmediatelyNoEvent(user.isHiddenMyGuard());
    }

    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any switch other than disturbSwitch is taken as the guard switch, so turning
            // do-not-disturb on sends disturb_status with true.
            presenter.updateSetting(buttonView == disturbSwitch ? "disturb_status" : "hiddenMyGuard", isChecked);
        }
    };

    /**
     * Success needs no work, as the switch already shows the saved value.
     */
    @Override
    public void onSaveSuccess(String key, boolean isOpen) {
    }

    /**
     * Any key but disturb_status maps to the guard switch, which is set to the opposite of the
     * failed value without an event, so no new save starts.
     */
    @Override
    public void onSaveFailed(String key, boolean isOpen) {
        ("disturb_status".equals(key) ? disturbSwitch : hiddenGuardSwitch).setCheckedImmediatelyNoEvent(!isOpen);
    }
}
