/*
 * Hosts the profile-completion form. The layout is set before the base setup, the form widget from
 * it is started with this activity, and the title is set only once creation has finished.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.perfectinformation.PerfectInformationBaseActivity;
import com.module.perfectinformation.PerfectInformationWidget;
import com.torvedor.meetassemble.R;

public class PerfectInformationActivity extends PerfectInformationBaseActivity{
    private PerfectInformationWidget perfectInformationWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myperfectinformation);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        perfectInformationWidget=findViewById(R.id.widget_perfect_information);
        perfectInformationWidget.start(this);
        return perfectInformationWidget;
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the widget gets its own back handling. The check
        // is needed because the field stays null until onCreateWidget has run.
        super.onBackPressed();
        if(perfectInformationWidget!=null){
            perfectInformationWidget.handleBackPressed();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.perfect_information);
    }
}
