/*
 * Sets its layout, then starts the TmyhSystemPermissionManagerWidget declared there with this
 * activity and returns it as the core widget. After creation it sets the title and a back icon
 * that closes the screen.
 */
package tmyh.m.permissionmannager;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * System permission manager: a title bar with a back arrow around a
 * TmyhSystemPermissionManagerWidget.
 */
public class TmyhSystemPermissionManagerActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.system_permission_manager);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreateContent, and onCreateWidget then finds
        // the widget in it.
        setContentView(R.layout.activity_tmyh_system_permission_manager);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TmyhSystemPermissionManagerWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
