/*
 * Hosts the quick-reply widget, which is found under R.id.widget as a plain BaseWidget. Both ways
 * of leaving, the top-bar back arrow and the hardware back key, go through the inherited
 * no-argument setResult.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;

/**
 * 功能描述：快捷回复界面
 */

public class TmyhQuickReplyActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "QuickReplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("快捷语音");
        // Calls only setResult, not finish, so whether the screen closes is decided inside
        // setResult.
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TmyhQuickReplyActivity.this.setResult();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_quick_reply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        BaseWidget tmyhQuickReplyWidget = findViewById(R.id.widget);
        tmyhQuickReplyWidget.start(this);
        return tmyhQuickReplyWidget;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setResult runs first and the event still goes to super afterwards, so the normal
        // back-key handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
