/*
 * Hosts the video goddess application screen. onCreateContent inflates the layout, onCreateWidget
 * finds and starts the TmyhVideoGoddessWidget, and onAfterCreate sets the title and a back arrow
 * that finishes the activity.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.dalvebex.p2p.videogoddess.TmyhVideoGoddessWidget;

import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * The application to be a video goddess: what is still to be done, and the apply button.
 */
public class TmyhVideoGoddessActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_video_goddess);
        // The layout is set before the base step, so whatever the base class does there already
        // sees it.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TmyhVideoGoddessWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.video_goddess_title);
        // The arrow only finishes; it sets no result.
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
