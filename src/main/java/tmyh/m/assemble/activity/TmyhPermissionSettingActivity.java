/*
 * Shows the friend-making permission settings. The layout is inflated, and the
 * TmyhPermissionSettingWidget under R.id.widget is started with this activity and handed to
 * BaseActivity. onAfterCreate titles the bar and makes the back arrow finish.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.talnetor.permissionset.TmyhPermissionSettingWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;

/**
 * 功能描述：权限设置界面
 */

public class TmyhPermissionSettingActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is a literal Chinese string rather than a string resource, so it does not go
        // through resource localization.
        setTitle("交友权限设置");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TmyhPermissionSettingActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_permission_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhPermissionSettingWidget permissionSettingWidget = findViewById(R.id.widget);
        permissionSettingWidget.start(this);
        return permissionSettingWidget;
    }
}
