package com.base.newest;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts the newest-user list.
 */
public class NewestBaseActivity extends BaseActivity {
}
