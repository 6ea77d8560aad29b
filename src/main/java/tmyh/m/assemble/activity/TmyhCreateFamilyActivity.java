/*
 * Hosts family creation with TmyhFamilyEditWidget, the same widget and layout that
 * TmyhFamilyUpdateActivity uses; only the title differs. onAfterCreate sets that title and a back
 * arrow that finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cw.tmyh.family.edit.TmyhFamilyEditWidget;

import tmyh.m.assemble.R;

/**
 * Creating a family.
 */
public class TmyhCreateFamilyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_family_edit);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Needs a TmyhFamilyEditWidget with id widget in activity_tmyh_family_edit.
        TmyhFamilyEditWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.family_create);
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }
}
