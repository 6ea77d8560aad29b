package com.base.tiktok;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts the hot-user list.
 */
public class TikTokBaseActivity extends BaseActivity {

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.other_tiktok);
    }
}
