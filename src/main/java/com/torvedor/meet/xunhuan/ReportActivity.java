/*
 * Hosts the report form. The layout is set before the base setup, and the report widget from it is
 * started with this activity and returned as content. The title bar gets a title and a back icon.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.report.ReportBaseActivity;
import com.base.report.ReportBaseWidget;
import com.torvedor.meetassemble.R;

/**
 * 举报的Activity
 */

public class ReportActivity extends ReportBaseActivity {

    private ReportBaseWidget reportWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_snn_report);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        reportWidget = (ReportBaseWidget)findViewById(R.id.widget_report);
        reportWidget.start(this);
        return reportWidget;
    }


    @Override
    protected void addViewAction() {
        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_title_back, backClickListener);
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the top-left view closes the screen. ReportActivity.this aims the call at the
            // activity rather than at the anonymous listener.
            if(v.getId() == R.id.view_top_left){
                ReportActivity.this.finish();
            }
        }
    };
}
