package com.base.aboutme;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts the about widget.
 */
public class AboutMeBaseActivity extends BaseActivity {
}
