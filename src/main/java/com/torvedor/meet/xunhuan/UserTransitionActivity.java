/*
 * Hosts the user-transition widget. The layout is set before the base setup runs, then the widget
 * is looked up in that layout, started with this activity and returned as the screen's content
 * widget.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.usertransition.UserTransitionBaseActivity;
import com.module.usertransition.UserTransitionWidget;
import com.torvedor.meetassemble.R;

public class UserTransitionActivity extends UserTransitionBaseActivity{
    private UserTransitionWidget userTransitionWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_transition);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        userTransitionWidget=findViewById(R.id.widget);
        userTransitionWidget.start(this);
        return userTransitionWidget;
    }
}
