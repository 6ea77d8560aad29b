package com.teen.teenagers;

import com.app.activity.BaseActivity;
import com.teen.teenagers.pwd.TeenagersPasswordPresenter;

import routing.BaseRouter;

/**
 * Base of the teen-mode home, the only screen left while teen mode is on. Leaving goes through
 * the status screen, where the password turns the mode off; once it is off this screen closes.
 */
public class TmmTeenagersBaseActivity extends BaseActivity {

    /**
     * Opens the status screen, where the password closes teen mode.
     */
    public void logoutTeenagers() {
        BaseRouter.getInstance().openTeenagersStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TeenagersPasswordPresenter.isTeenagersMode()) {
            finish();
        }
    }
}
