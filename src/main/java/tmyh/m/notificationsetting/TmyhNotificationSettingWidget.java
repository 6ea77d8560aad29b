/*
 * Shows three notification switches (receive, vibrate, sound) and a help row, and sends each
 * switch change to SettingPresenter as a setting key with the new boolean value. On create, the
 * switches are seeded from the current user without firing their listener, so seeding sends no
 * updates. A failed save flips only the matching switch back, again silently. onCreateContent must
 * run before addViewAction and onAfterCreate, which use the switch fields, and presenter must
 * already exist via getPresenter before onAfterCreate or any listener runs.
 */
package tmyh.m.notificationsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

import com.app.model.AppConfig;

import settings.SettingPresenter;
import settings.SettingView;

import mvp.BasePresenter2;

import tmyh.m.mysetting.R;

import listener.NormalClickListener;

public class TmyhNotificationSettingWidget extends BaseWidget implements SettingView {
    private SettingPresenter presenter;
    private SwitchButton receiveSwitch, shakeSwitch, voiceSwitch;

    public TmyhNotificationSettingWidget(Context context) {
        super(context);
    }

    public TmyhNotificationSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhNotificationSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps each switch id to its server key; these keys must match the strings checked in
     * onSaveFailed, or a failed save will not find its switch to roll back.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_receive_notification) {
                presenter.updateSetting("backend_notify_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_shake_notification) {
                presenter.updateSetting("notify_vibration_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_voice_notification){
                presenter.updateSetting("notify_sound_status", isChecked);
            }
        }
    };

    /**
     * Only the help row does anything; the three switch rows are registered with this listener
     * too, but their ids match no branch and the click is ignored.
     */
    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_help_notification) {
                presenter.getRouter().open("url://m/product_channels/use_skills", true);
            }
        }
    };

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.rl_receive_notification, clickListener);
        setViewOnClick(R.id.rl_shake_notification, clickListener);
        setViewOnClick(R.id.rl_voice_notification, clickListener);
        setViewOnClick(R.id.rl_help_notification, clickListener);
        // Attached after the switches are found in onCreateContent; the initial values set in
        // onAfterCreate use the NoEvent setter, so they never reach this listener.
        receiveSwitch.setOnCheckedChangeListener(checkedListener);
        shakeSwitch.setOnCheckedChangeListener(checkedListener);
        voiceSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        User user = presenter.getCurrentUser();
        // A status of exactly 1 turns a switch on; any other value, such as 0, leaves it off.
        receiveSwitch.setCheckedImmediatelyNoEvent(user.getBackend_notify_status() == 1);
        shakeSwitch.setCheckedImmediatelyNoEvent(user.getNotify_vibration_status() == 1);
        voiceSwitch.setCheckedImmediatelyNoEvent(user.getNotify_sound_status() == 1);
        // The help text is built at runtime as the app name followed by the tip string resource.
        setText(R.id.tv_help_notification, AppConfig.getAppName() + getString(R.string.notification_setting_tip));
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting_tmyh);
        receiveSwitch = findViewById(R.id.sb_receive_notification);
        shakeSwitch = (SwitchButton) findViewById(R.id.sb_shake_notification);
        voiceSwitch = (SwitchButton) findViewById(R.id.sb_voice_notification);
    }

    /**
     * Nothing to do: the switch already shows the value the user chose.
     */
    @Override
    public void onSaveSuccess(String key, boolean isChecked) {

    }

    // Saving failed: switch back to the previous state without triggering the listener
    @Override
    public void onSaveFailed(String key, boolean isChecked) {
        // isChecked is the value that failed to save, so the switch is set to its opposite, the
        // state before the toggle; an unknown key changes nothing.
        if ("backend_notify_status".equals(key)) {
            receiveSwitch.setCheckedImmediatelyNoEvent(!isChecked);
        } else if ("notify_vibration_status".equals(key)) {
            shakeSwitch.setCheckedImmediatelyNoEvent(!isChecked);
        } else if ("notify_sound_status".equals(key)){
            voiceSwitch.setCheckedImmediatelyNoEvent(!isChecked);
        }
    }
}
