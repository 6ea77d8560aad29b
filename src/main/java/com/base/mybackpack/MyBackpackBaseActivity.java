package com.base.mybackpack;

import com.app.activity.BaseActivity;

/**
 * Base of the backpack screen.
 */
public class MyBackpackBaseActivity extends BaseActivity {
}
