/*
 * Hosts the monologue editor. onCreateContent inflates the layout, runs the base step, then sets
 * the title and a back arrow that finishes the activity; onCreateWidget starts the
 * TmyhMonologueWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.subinfo.monologue.TmyhMonologueWidget;

/**
 * Hosts the monologue editor (AppRouter.openMonologue, the current text as parameter).
 */
public class TmyhMonologueActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_monologue);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.me_monologue);
        // The arrow only calls finish().
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Needs a TmyhMonologueWidget with id widget in the layout.
        TmyhMonologueWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
