package com.base.location;

import com.app.activity.BaseActivity;

/**
 * Base of the place-picker screen; the screen sets its own title and confirm text.
 */
public class LocationBaseActivity extends BaseActivity {
}
