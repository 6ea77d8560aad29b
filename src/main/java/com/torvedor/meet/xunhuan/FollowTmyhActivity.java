/*
 * Shows a follow screen backed by a different widget than the plain follow list on the same base
 * activity, and forwards each onResume to that widget so it sees every return to the foreground.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.follow.FollowBaseActivity;
import com.module.follow.FollowTmyhWidget;
import com.torvedor.meetassemble.R;

public class FollowTmyhActivity extends FollowBaseActivity {
    private FollowTmyhWidget widget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_follow_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // widget is null until onCreateWidget assigns it, so this check guards a resume that comes
        // before that.
        if (null != widget) {
            widget.onResume();
        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
