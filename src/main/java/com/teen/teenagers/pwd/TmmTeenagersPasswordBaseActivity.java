package com.teen.teenagers.pwd;

import com.app.activity.BaseActivity;

/**
 * Base of the teen-mode password screen (set, confirm or enter the password).
 */
public class TmmTeenagersPasswordBaseActivity extends BaseActivity {
}
