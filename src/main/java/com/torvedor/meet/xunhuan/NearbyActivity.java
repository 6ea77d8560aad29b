/*
 * Hosts the nearby list. The layout is set before the base setup runs, then the nearby widget is
 * looked up in that layout, started with this activity and returned as the screen's content
 * widget.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.nearby.NearbyBaseActivity;
import com.module.nearby.NearbyWidget;
import com.torvedor.meetassemble.R;

public class NearbyActivity extends NearbyBaseActivity {
    private NearbyWidget nearbyWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        nearbyWidget=findViewById(R.id.widget);
        nearbyWidget.start(this);
        return nearbyWidget;
    }
}
