/*
 * Shows the full-screen playback screen: the layout is inflated, and the playback widget found in
 * it is started with this activity and returned to the base class, with no top-bar setup of its
 * own.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.fullscreenplay.FullScreenPlayBaseActivity;
import com.module.fullscreenplay.FullScreenPlayWidget;
import com.torvedor.meetassemble.R;

public class FullScreenPlayActivity extends FullScreenPlayBaseActivity {
    private FullScreenPlayWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cy_full_screen_play);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_full_screen_play);
        widget.start(this);
        return widget;
    }
}
