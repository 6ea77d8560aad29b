/*
 * Shows the login screen with a transparent status bar and passes a loaded user to the login
 * widget to finish signing in; onUserLoaded depends on onCreateWidget having run, since the field
 * stays null until then.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.base.login.LoginBaseActivity;
import com.module.login.LoginWidget;
import com.torvedor.meetassemble.R;

public class LoginActivity extends LoginBaseActivity {
    private LoginWidget widget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylogin);
        super.onCreateContent(savedInstanceState);
        // Set after the layout is inflated and the base setup has run.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);

    }


    /**
     * The user the router fetched for this screen (AppRouter.fetchUserAndPromptLogin) signs in.
     */
    public void onUserLoaded(User user) {
        widget.completeLogin(user);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_login);
        widget.start(this);
        return widget;
    }
}
