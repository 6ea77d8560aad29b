/*
 * Hosts phone-number login. The layout is set before the base setup, the title bar gets a back
 * icon and a title, and the login widget from the layout is started first and then given this
 * activity as its view.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.base.phonelogin.PhoneLoginBaseActivity;
import com.module.phonelogin.PhoneLoginWidget;
import com.torvedor.meetassemble.R;

public class PhoneLoginActivity extends PhoneLoginBaseActivity{
    private PhoneLoginWidget phoneLoginWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myphonelogin);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back,backClickListener);
        setTitle(R.string.phone_number_login);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        phoneLoginWidget=findViewById(R.id.widget_phonelogin);
        phoneLoginWidget.start();
        phoneLoginWidget.setWidgetView(this);
        return  phoneLoginWidget;
    }
    /**
     * Field initializers run during construction, so this listener already exists when
     * addViewAction hands it to setLeftPic. It finishes only for clicks on the top-left view.
     */
    private ViewClickListener backClickListener=new ViewClickListener(false) {
        @Override
        public void onViewClick(View v) {
            if (v.getId()==R.id.view_top_left)finish();
        }
    };
}
