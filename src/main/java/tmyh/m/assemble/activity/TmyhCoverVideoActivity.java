/*
 * Hosts the cover video widget. onCreateContent inflates the layout, runs the base step, then sets
 * the title and a back arrow that finishes the activity; onCreateWidget finds and starts the
 * TmyhCoverVideoWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import yu.covervideo.TmyhCoverVideoWidget;

/**
 * Hosts the cover video widget (AppRouter.openCoverVideo).
 */
public class TmyhCoverVideoActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_cover_video);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.me_cover_video);
        setLeftPic(R.mipmap.icon_back_black, v -> finish());
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Requires a TmyhCoverVideoWidget with id widget in the layout.
        TmyhCoverVideoWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
