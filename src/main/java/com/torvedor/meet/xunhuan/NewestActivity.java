/*
 * Hosts the newest-users list. The layout is set before the base setup, the base title bar actions
 * run first and then only the title is replaced, and the widget from the layout is started with
 * this activity and returned as content.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.newest.NewestBaseActivity;
import com.module.newest.NewestWidget;
import com.torvedor.meetassemble.R;

public class NewestActivity extends NewestBaseActivity {
    private NewestWidget newestWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newest);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.new_people);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        newestWidget=findViewById(R.id.widget);
        newestWidget.start(this);
        return newestWidget;
    }
}
