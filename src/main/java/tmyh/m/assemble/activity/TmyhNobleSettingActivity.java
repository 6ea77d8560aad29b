/*
 * Shows the noble identity settings screen. onCreateContent inflates the layout, and
 * onCreateWidget locates the TmyhNobleSettingWidget under R.id.widget, starts it with this
 * activity and returns it to BaseActivity. onAfterCreate sets the title and a back arrow.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;
import tmyh.m.noblesetting.TmyhNobleSettingWidget;

/**
 * 功能描述：贵族身份设置界面
 */

public class TmyhNobleSettingActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.noble_setting);
        // The back arrow just finishes this activity and sets no result for the caller.
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                TmyhNobleSettingActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_noble_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhNobleSettingWidget nobleSettingWidget = findViewById(R.id.widget);
        nobleSettingWidget.start(this);
        return nobleSettingWidget;
    }
}
