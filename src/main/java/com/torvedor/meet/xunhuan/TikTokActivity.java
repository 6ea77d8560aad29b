/*
 * Hosts the TiktokWidget screen. The layout is set before the base setup runs, and the widget
 * found in it is cast, started with this activity and returned as the screen's content widget.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.tiktok.TikTokBaseActivity;
import com.module.tiktok.TiktokWidget;
import com.torvedor.meetassemble.R;

/**
 * 抖他
 */
public class TikTokActivity extends TikTokBaseActivity {
    private TiktokWidget tiktokWidget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tiktok);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        tiktokWidget = (TiktokWidget) findViewById(R.id.widget);
        tiktokWidget.start(this);
        return tiktokWidget;
    }

}
