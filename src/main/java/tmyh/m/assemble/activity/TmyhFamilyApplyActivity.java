/*
 * Lists applications to join a family using TmyhFamilyMembersWidget in apply mode; the members and
 * black-list screens use the same widget and layout with another type. onAfterCreate sets the
 * title and a back arrow that finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cw.tmyh.family.members.TmyhFamilyMembersWidget;

import tmyh.m.assemble.R;

/**
 * Who applied to join the family (the parameter is its id).
 */
public class TmyhFamilyApplyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_family_members);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TmyhFamilyMembersWidget widget = findViewById(R.id.widget);
        // The type is set before start(), so it is already in place when the widget starts.
        widget.setType(TmyhFamilyMembersWidget.TYPE_APPLY);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.family_apply_list);
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }
}
