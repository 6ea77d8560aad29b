/*
 * Shows the settings screen. It sets its layout, puts a back icon and a title in the title bar,
 * and hands the screen's content to the settings widget found in that layout, which is started
 * with this activity. The back listener closes the activity only when the clicked view is the
 * top-left one.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.mysetting.MySettingBaseActivity;
import com.module.mysetting.MySettingWidget;
import com.torvedor.meetassemble.R;

public class MySettingActivity extends MySettingBaseActivity{
    private MySettingWidget settingWidget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_snn_my_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back,backClickListener);
        setTitle(R.string.my_setting);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        settingWidget = findViewById(R.id.widget_mysetting);
        settingWidget.start(this);
        return settingWidget;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()== R.id.view_top_left)finish();
        }
    };
}
