/*
 * Uses the same SettingPresenter as the privacy screen. After creation it writes the noble level
 * and sets the switch from the current user without firing its listener. A change made by the user
 * is either refused here or sent as hiddenFraction, and a failed save flips the switch back.
 */
package tmyh.m.noblesetting;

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
 * The noble's privileges: the user's noble level, and hiding his wealth and charm levels, which
 * only a noble may switch on.
 */
public class TmyhNobleSettingWidget extends BaseWidget implements SettingView {

    private SettingPresenter presenter;
    private SwitchButton hiddenFractionSwitch;

    public TmyhNobleSettingWidget(Context context) {
        super(context);
    }

    public TmyhNobleSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhNobleSettingWidget(Context context, AttributeSet attrs, int defStyle) {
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
        loadLayout(R.layout.widget_noble_setting_tmyh);
        hiddenFractionSwitch = findViewById(R.id.sb_hidden_fraction);
    }

    @Override
    protected void addViewAction() {
        hiddenFractionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A level of zero or below means no noble, so the change is undone at once and
                // nothing is sent.
                if (presenter.getCurrentUser().getNoble_level() <= 0) {
                    showToast(R.string.noble_setting_only_noble);
                    // Set without an event, so undoing the change does not re-enter this listener.
                    hiddenFractionSwitch.setCheckedImmediatelyNoEvent(!isChecked);
                    return;
                }
                presenter.updateSetting("hiddenFraction", isChecked);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        User user = presenter.getCurrentUser();
        // A positive level fills the level text with its number, for example 3; otherwise the
        // no-level text shows.
        setText(R.id.tv_noble_level, user.getNoble_level() > 0
                ? getContext().getString(R.string.noble_setting_level, user.getNoble_level())
                : getString(R.string.noble_setting_none));
        // Setting the switch without an event keeps the initial state from being saved back.
        hiddenFractionSwitch.setCheckedImmediatelyNoEvent(user.isHiddenFraction());
    }

    /**
     * Success needs no work, as the switch already shows the saved state.
     */
    @Override
    public void onSaveSuccess(String key, boolean isOpen) {
    }

    @Override
    public void onSaveFailed(String key, boolean isOpen) {
        // Reverts to the opposite of the failed value without an event, so no new save starts.
        hiddenFractionSwitch.setCheckedImmediatelyNoEvent(!isOpen);
    }
}
