/*
 * Shows the real-name verification screen on top of TmyhRealNameAuthenticationBaseActivity. The
 * layout is inflated, and the TmyhRealNameAuthenticationWidget under R.id.widget is started with
 * this activity and returned to the base. onAfterCreate titles the bar and sets a back arrow.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import ch.real.nameauth.TmyhRealNameAuthenticationBaseActivity;
import ch.real.nameauth.TmyhRealNameAuthenticationWidget;

import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;

/**
 * 功能描述：实名认证的填充类
 */

public class TmyhRealNameAuthenticationActivity extends TmyhRealNameAuthenticationBaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // The base setup runs first, and the title and back arrow are set afterwards; the arrow
        // just finishes this activity.
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TmyhRealNameAuthenticationActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_realname_authentication);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhRealNameAuthenticationWidget realNameAuthenticationWidget = findViewById(R.id.widget);
        realNameAuthenticationWidget.start(this);
        return realNameAuthenticationWidget;
    }
}
