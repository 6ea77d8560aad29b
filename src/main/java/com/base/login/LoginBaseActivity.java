package com.base.login;

import com.app.activity.BaseActivity;

/**
 * Base of the log-in screen that hosts LoginWidget; the widget does the log-in.
 */
public class LoginBaseActivity extends BaseActivity {
}
