/*
 * Hosts the family join-condition setting. onCreateContent inflates the layout, onCreateWidget
 * starts the TmyhFamilyJoinConditionWidget, and onAfterCreate sets the title and a back arrow that
 * finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cw.tmyh.family.condition.TmyhFamilyJoinConditionWidget;

import tmyh.m.assemble.R;

/**
 * Who may join the family.
 */
public class TmyhFamilyJoinConditionActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_family_join_condition);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TmyhFamilyJoinConditionWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.family_join_condition);
        // The arrow only finishes; this code returns nothing from the widget to the caller.
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }
}
