package ch.real.nameauth;

import com.app.activity.BaseActivity;

/**
 * Base of the real-name (identity card) authentication screen.
 */
public class TmyhRealNameAuthenticationBaseActivity extends BaseActivity {
}
