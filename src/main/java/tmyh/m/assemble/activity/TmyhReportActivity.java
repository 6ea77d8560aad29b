/*
 * Shows the report screen. The layout is inflated, and the TyReportWidget under R.id.widget is
 * started with this activity and returned to BaseActivity. onAfterCreate titles the bar and makes
 * the back arrow finish.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import cm.report.TyReportWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;

public class TmyhReportActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate so the base class already has this name during its own
        // setup.
        className = "ReportActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TmyhReportActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        TyReportWidget tyReportWidget = findViewById(R.id.widget);
        tyReportWidget.start(this);
        return tyReportWidget;
    }
}
