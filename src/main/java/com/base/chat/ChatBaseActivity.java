package com.base.chat;

import com.app.activity.BaseActivity;

/**
 * Base of the one-to-one chat screen.
 */
public class ChatBaseActivity extends BaseActivity {
}
