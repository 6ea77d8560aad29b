package com.base.evaluate.anchor;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.module.evaluate.R;

/**
 * Base of the rating screen after a call (its layout holds the title bar and the rating widget;
 * the screen's string parameter is the call's id).
 */
public class AnchorEvaluateBaseActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.anchor_evaluate_title);
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }
}
