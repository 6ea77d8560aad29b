/*
 * Hosts the account settings screen. onCreateContent inflates its layout, onCreateWidget finds the
 * TmyhAccountSettingWidget there and starts it with this activity, and onAfterCreate titles the
 * bar and makes its back arrow finish the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.accountsetting.TmyhAccountSettingWidget;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Account and security screen: a title bar with a back arrow around a TmyhAccountSettingWidget.
 */
public class TmyhAccountSettingActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.account_setting);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, so whatever the base class does there
        // already sees these views.
        setContentView(R.layout.activity_tmyh_account_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhAccountSettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
