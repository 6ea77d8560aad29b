package com.base.online;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts the online-user list.
 */
public class OnlineBaseActivity extends BaseActivity {

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.other_online);
    }
}
