package com.base.blacklist;

import com.app.activity.BaseActivity;

/**
 * Base of the black list screen (its layout holds the title bar and the BlackListWidget).
 */
public class BlackListBaseActivity extends BaseActivity {
}
