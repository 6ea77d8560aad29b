package com.base.mysetting;

import com.app.activity.BaseActivity;

/**
 * Base of the settings screen (its layout holds the title bar and the MySettingWidget).
 */
public class MySettingBaseActivity extends BaseActivity {
}
