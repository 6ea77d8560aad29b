/*
 * Hosts the medal hall. onCreateContent inflates the layout, onCreateWidget starts the
 * TmyhMedalWidget, and onAfterCreate sets the title and a back arrow that finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.medal.TmyhMedalWidget;

/**
 * A user's medal hall (openMedal with his UserForm).
 */
public class TmyhMedalActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_medal);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TmyhMedalWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // This title is passed as literal text, not as a string resource id like the other
        // screens.
        setTitle("荣耀殿堂");
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }
}
