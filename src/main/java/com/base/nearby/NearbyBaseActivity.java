package com.base.nearby;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts the nearby-user list.
 */
public class NearbyBaseActivity extends BaseActivity {

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.other_nearby);
    }
}
