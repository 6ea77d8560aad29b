package com.base.bindphone;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts BindPhoneWidget; the widget does the binding.
 */
public class BindPhoneBaseActivity extends BaseActivity {
}
