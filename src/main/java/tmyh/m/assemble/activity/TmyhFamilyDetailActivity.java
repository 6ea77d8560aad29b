/*
 * Hosts a family's page by inflating its layout and starting the TmyhFamilyDetailWidget found in
 * it; the title bar is not touched here.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import cw.tmyh.family.detail.TmyhFamilyDetailWidget;

import tmyh.m.assemble.R;

/**
 * A family's page (the parameter is its id).
 */
public class TmyhFamilyDetailActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_family_detail);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout must supply a TmyhFamilyDetailWidget with id widget.
        TmyhFamilyDetailWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
