/*
 * Hosts the online-users list. The layout is set before the base setup runs, then the online
 * widget is looked up in that layout, started with this activity and returned as the screen's
 * content widget.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.online.OnlineBaseActivity;
import com.module.online.OnlineWidget;
import com.torvedor.meetassemble.R;

public class OnlineActivity extends OnlineBaseActivity {
    private OnlineWidget onlineWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_online);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        onlineWidget=findViewById(R.id.widget);
        onlineWidget.start(this);
        return onlineWidget;
    }
}
