/*
 * Base activity for the say-hello screen: it sets className before the base onBeforeCreate runs,
 * turns ads off afterwards, and gives subclasses a no-op hook for the remaining chat card text.
 */
package com.module.sayhello;

import android.os.Bundle;
import android.text.SpannableString;

import com.app.activity.BaseActivity;

public class TymhSayHelloBaseActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        className = "SayHelloActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    // Overridden by subclasses that display the text.
    public void showRemainingCardTip(SpannableString spannableString) {

    }

}
