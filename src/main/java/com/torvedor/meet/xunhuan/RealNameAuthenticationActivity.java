/*
 * Hosts real-name verification. After the layout and the base setup, onCreateContent sets the
 * title and a back icon, and onCreateWidget starts the verification widget found in the layout
 * with this activity.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.realnameauth.RealNameAuthenticationBaseActivity;
import com.base.realnameauth.RealNameAuthenticationWidget;
import com.torvedor.meetassemble.R;

public class RealNameAuthenticationActivity extends RealNameAuthenticationBaseActivity {
    private RealNameAuthenticationWidget realNameWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_szrealnameauthentication);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_title_back, backClickListener);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        // Must run after the layout is set, since findViewById would otherwise return null and the
        // start call would throw.
        this.realNameWidget = findViewById(R.id.widget_realname_auth);
        realNameWidget.start(this);
        return this.realNameWidget;
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) finish();
        }
    };
}
