/*
 * Hosts the family management entries. onCreateContent inflates the layout, onCreateWidget starts
 * the TmyhManagementFamilyWidget found there, and onAfterCreate sets the title and a back arrow
 * that finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cw.tmyh.family.manage.TmyhManagementFamilyWidget;

import tmyh.m.assemble.R;

/**
 * The family's management entries.
 */
public class TmyhManagementFamilyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_management_family);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Relies on a TmyhManagementFamilyWidget with id widget in
        // activity_tmyh_management_family.
        TmyhManagementFamilyWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.family_management);
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }
}
