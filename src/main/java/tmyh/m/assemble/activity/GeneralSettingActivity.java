/*
 * Hosts the general settings screen. onCreateContent inflates its layout, onCreateWidget finds the
 * GeneralSettingWidget in it and starts it with this activity, and onAfterCreate puts a title and
 * a back arrow that finishes the activity on the title bar.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import generalsetting.GeneralSettingWidget;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * General settings screen: a title bar with a back arrow around a GeneralSettingWidget.
 */
public class GeneralSettingActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.general_setting);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_general_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The layout must contain a GeneralSettingWidget with id widget, or start() fails on a
        // null or wrongly typed view.
        GeneralSettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
