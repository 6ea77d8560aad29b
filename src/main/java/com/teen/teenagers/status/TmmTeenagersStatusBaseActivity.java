package com.teen.teenagers.status;

import android.view.KeyEvent;

import com.app.activity.BaseActivity;

/**
 * Base of the teen-mode status screen: a key goes first to onKeyDownWidget, which the screen
 * overrides to handle Back itself.
 */
public class TmmTeenagersStatusBaseActivity extends BaseActivity {

    /**
     * True when the key was handled here.
     */
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownWidget(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
