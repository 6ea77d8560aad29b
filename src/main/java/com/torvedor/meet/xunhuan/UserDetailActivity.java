/*
 * Shows a user's details. After the layout and the base setup, the status bar colour is set to
 * transparent, and the detail widget found in the layout is cast, started with this activity and
 * returned as content.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.base.userdetail.UserDetailBaseActivity;
import com.module.userdetail.UserDetailWidget;
import com.torvedor.meetassemble.R;

public class UserDetailActivity extends UserDetailBaseActivity{
    private UserDetailWidget userDetailWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sz_user_detail);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(UserDetailActivity.this, android.R.color.transparent);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        userDetailWidget = (UserDetailWidget) findViewById(R.id.widget_userdetail);
        userDetailWidget.start(this);
        return userDetailWidget;
    }

}
