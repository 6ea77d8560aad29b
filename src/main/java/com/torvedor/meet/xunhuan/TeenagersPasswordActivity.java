/*
 * Hosts the teen-mode password screen. The layout is set before the base setup, and the password
 * widget from it is cast, started with this activity and returned as content. The title bar gets a
 * back icon that finishes the activity.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.teenagers.pwd.TeenagersPasswordBaseActivity;
import com.dordabex.teenagers.pwd.TeenagersPasswordWidget;
import com.torvedor.meetassemble.R;

public class TeenagersPasswordActivity extends TeenagersPasswordBaseActivity {
    private TeenagersPasswordWidget passwordWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_password);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast assumes the view with this id is a TeenagersPasswordWidget; a view of any other
        // type would throw ClassCastException here.
        passwordWidget = (TeenagersPasswordWidget) findViewById(R.id.widget_teenagers_status);
        passwordWidget.start(this);
        return passwordWidget;
    }


    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back, backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
