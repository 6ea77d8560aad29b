/*
 * Shows the about-me screen: onCreateContent inflates the layout before the base setup runs,
 * onCreateWidget finds the about-me widget in that layout, starts it with this activity and
 * returns it, and addViewAction gives the top bar a back icon and a title; findViewById finds
 * nothing until setContentView has run, so that order matters.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.aboutme.AboutMeBaseActivity;
import com.module.aboutme.AboutMeWidget;
import com.torvedor.meetassemble.R;

public class AboutMeActivity extends AboutMeBaseActivity {

    private AboutMeWidget widget;

    /**
     * Handles only the top-left view, where a click finishes the activity; clicks on any other id
     * are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_snn_about_me);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_about_me);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back,clickListener);
        setTitle(R.string.about_me);
    }

}
