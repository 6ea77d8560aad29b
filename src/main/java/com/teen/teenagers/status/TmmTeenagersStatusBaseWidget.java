package com.teen.teenagers.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.teen.teenagers.pwd.TeenagersPasswordPresenter;
import com.teen.teenagers.pwd.TeenagersPwdForm;

import routing.BaseRouter;
import tmyh.m.assemble.R;

/**
 * Whether teen mode is on, what it limits, and the button that turns it on (set a password) or
 * off (enter the password). The state is read again each time the screen comes back.
 */
public class TmmTeenagersStatusBaseWidget extends BaseWidget {

    public TmmTeenagersStatusBaseWidget(Context context) {
        super(context);
    }

    public TmmTeenagersStatusBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmmTeenagersStatusBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_teenagers_status);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_teenagers_switch, new OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = TeenagersPasswordPresenter.isTeenagersMode() ? TeenagersPwdForm.CLOSE_PWD : TeenagersPwdForm.SET_PWD;
                BaseRouter.getInstance().openTeenagersPassword(new TeenagersPwdForm(mode));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean on = TeenagersPasswordPresenter.isTeenagersMode();
        setText(R.id.tv_teenagers_status, getString(on ? R.string.teenagers_status_on : R.string.teenagers_status_off));
        setText(R.id.tv_teenagers_switch, getString(on ? R.string.teenagers_close : R.string.teenagers_open));
    }
}
