package com.base.dynamic;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that lists the signed-in user's posts; the screen sets its own title bar.
 */
public class DynamicBaseActivity extends BaseActivity {
}
