package com.base.recommend;

import com.app.activity.BaseActivity;

/**
 * Base of the screen that hosts the recommended-user list.
 */
public class RecommendBaseActivity extends BaseActivity {
}
