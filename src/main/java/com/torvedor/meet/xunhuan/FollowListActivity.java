/*
 * Shows the follow list: the layout is inflated, then the view with id widget is found, started
 * with this activity and returned to the base class; no top-bar setup is added here.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.follow.FollowBaseActivity;
import com.module.follow.FollowWidget;
import com.torvedor.meetassemble.R;

public class FollowListActivity extends FollowBaseActivity {
    private FollowWidget widget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_follow_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
