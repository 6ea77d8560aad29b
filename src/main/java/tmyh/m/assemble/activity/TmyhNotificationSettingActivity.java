/*
 * Shows the notification settings screen by inflating its layout and wiring up the
 * TmyhNotificationSettingWidget found under R.id.widget. The widget is started with this activity
 * and returned to BaseActivity. After the base setup, onAfterCreate titles the bar and makes the
 * back arrow finish the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;
import tmyh.m.notificationsetting.TmyhNotificationSettingWidget;

/**
 * 功能描述：通知设置类
 */

public class TmyhNotificationSettingActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.notification_setting);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TmyhNotificationSettingActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_notification_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The assignment casts implicitly, so the layout's R.id.widget view must be a
        // TmyhNotificationSettingWidget or a ClassCastException is thrown here.
        TmyhNotificationSettingWidget tmyhNotificationSettingWidget = findViewById(R.id.widget);
        tmyhNotificationSettingWidget.start(this);
        return tmyhNotificationSettingWidget;
    }
}
