/*
 * Hosts TmyhMineDynamicWidget by inflating the layout and starting the widget found in it; no
 * title bar is set up here.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.minedynamic.TmyhMineDynamicWidget;

/**
 * The signed-in user's posts (openMineDynamic).
 */
public class TmyhMineDynamicActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_mine_dynamic);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Needs a TmyhMineDynamicWidget with id widget.
        TmyhMineDynamicWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
