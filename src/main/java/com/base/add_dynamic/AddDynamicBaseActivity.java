package com.base.add_dynamic;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that writes a new post.
 */
public class AddDynamicBaseActivity extends BaseActivity {
}
