/*
 * Hosts the live room search screen: it inflates its layout, starts the LiveRoomSearchWidget found
 * there, and returns it as the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.liveroomsearch.LiveRoomSearchWidget;

import tmyh.m.assemble.R;

public class TmyhLiveRoomSearchActivity extends BaseActivity {
    /**
     * Null until onCreateWidget assigns it.
     */
    public LiveRoomSearchWidget widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Here the superclass content step runs before the layout is set. The widget lookup still
        // needs R.id.widget to be present when onCreateWidget runs.
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_tmyh_live_room_search);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget=(LiveRoomSearchWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * Keeps the default back handling unchanged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
