/*
 * Builds the settings hub view: onCreateContent loads the layout and finds the gift switch,
 * addViewAction wires the thirteen rows to clickListener and the switch to the presenter, and
 * onAfterCreate sets the switch from the signed-in user. Row clicks run through onViewClick, which
 * opens each row's screen through the presenter's router, or clears the cache. The switch saves
 * through the presenter's updateSetting, and onSaveFailed puts it back when the save fails. The
 * presenter field is only set by getPresenter, so getPresenter must have run before addViewAction
 * and onAfterCreate.
 */
package com.base.mysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;
import com.kyleduo.switchbutton.SwitchButton;

import api.AppFacade;
import settings.SettingView;

/**
 * The settings hub: one row for each settings screen, the gift-wall switch and clearing the
 * cache. A row's click goes to onViewClick, which subclasses extend for their own rows.
 */
public class MySettingBaseWidget extends BaseWidget implements SettingView {

    /**
     * Created lazily in getPresenter; protected, so a subclass's own onViewClick branches can use
     * it too.
     */
    protected MySettingPresenter presenter;
    private SwitchButton giftHideSwitch;

    /**
     * One listener shared by every row; it goes through the overridable onViewClick, so a
     * subclass's override also receives these clicks.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    public MySettingBaseWidget(Context context) {
        super(context);
    }

    public MySettingBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySettingBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new MySettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting);
        // Must be found here, before addViewAction and onAfterCreate use it.
        giftHideSwitch = findViewById(R.id.sb_gift_hide);
    }

    @Override
    protected void addViewAction() {
        for (int id : new int[]{R.id.rl_account, R.id.rl_notification, R.id.rl_privacy, R.id.rl_general, R.id.rl_fee,
                R.id.rl_noble, R.id.rl_camera, R.id.rl_permission, R.id.rl_system_permission, R.id.rl_blacklist,
                R.id.rl_feedback, R.id.rl_about, R.id.rl_clear_cache}) {
            setViewOnClick(id, clickListener);
        }
        giftHideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new state under the key hidden_gift; a failed save comes back through
                // onSaveFailed.
                presenter.updateSetting("hidden_gift", isChecked);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        // The profile stores the choice as an int, 1 meaning hidden; the no-event setter keeps
        // this initial state from firing the listener above and saving it again.
        giftHideSwitch.setCheckedImmediatelyNoEvent(presenter.getUser().getHidden_gift() == 1);
    }

    /**
     * True when the click was handled.
     */
    protected boolean onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_account) {
            presenter.getRouter().openAccountSetting();
        } else if (id == R.id.rl_notification) {
            presenter.getRouter().openNotificationSetting();
        } else if (id == R.id.rl_privacy) {
            presenter.getRouter().openPrivacySetting();
        } else if (id == R.id.rl_general) {
            presenter.getRouter().openGeneralSetting();
        } else if (id == R.id.rl_fee) {
            presenter.getRouter().openFeeSetting();
        } else if (id == R.id.rl_noble) {
            presenter.getRouter().openNobleSetting();
        } else if (id == R.id.rl_camera) {
            presenter.getRouter().openBeautySetting();
        } else if (id == R.id.rl_permission) {
            presenter.getRouter().openPermissionSetting();
        } else if (id == R.id.rl_system_permission) {
            presenter.getRouter().openSystemPermissionManager();
        } else if (id == R.id.rl_blacklist) {
            presenter.getRouter().openBlackList();
        } else if (id == R.id.rl_feedback) {
            presenter.getRouter().openFeedBack();
        } else if (id == R.id.rl_about) {
            presenter.getRouter().openAboutMe();
        } else if (id == R.id.rl_clear_cache) {
            // Clears at once, with no confirmation, then confirms with a toast.
            AppFacade.getUserSession().clearCache();
            showToast(R.string.clear_cache_done);
        } else {
            // Unknown ids return false, so a subclass override can call this first and handle its
            // own rows only when it gets false.
            return false;
        }
        return true;
    }

    @Override
    public void onSaveSuccess(String key, boolean isOpen) {
    }

    @Override
    public void onSaveFailed(String key, boolean isOpen) {
        // Sets the switch back to the opposite of the value that failed to save, without firing
        // the listener, so no second save starts.
        giftHideSwitch.setCheckedImmediatelyNoEvent(!isOpen);
    }
}
