package com.module.phonelogin;

import com.app.activity.BaseActivity;

/**
 * Base of the screens that host PhoneLoginWidget; the widget does the log-in.
 */
public class PhoneLoginBaseActivity extends BaseActivity {
}
