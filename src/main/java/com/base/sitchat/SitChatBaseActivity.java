package com.base.sitchat;

import com.app.activity.BaseActivity;

/**
 * Base of the sit-chat screen.
 */
public class SitChatBaseActivity extends BaseActivity {
}
