package com.base.giftstore;

import com.app.activity.BaseActivity;

/**
 * Base of the gift store screen.
 */
public class GiftStoreBaseActivity extends BaseActivity {
}
