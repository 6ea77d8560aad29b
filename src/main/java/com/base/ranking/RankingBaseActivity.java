package com.base.ranking;

import com.app.activity.BaseActivity;

/**
 * Base of the ranking screen.
 */
public class RankingBaseActivity extends BaseActivity {
}
