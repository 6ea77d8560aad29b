/*
 * Hosts the post notifications. onCreateContent inflates the layout, sets the title from a string
 * it resolves, and shows a back arrow; onCreateWidget starts the TyDynamicNotifyWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.norvinix.hydynamicnotify.TyDynamicNotifyWidget;

import tmyh.m.assemble.R;

/**
 * What others did on the user's posts, with replies (openDynamicNotify).
 */
public class TmyhDynamicNotifyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_dynamic_notify);
        super.onCreateContent(savedInstanceState);
        setTitle(getString(R.string.dynamic_notify));
        // The arrow gets no click listener here, unlike the screens that pass finish().
        setLeftPic(R.mipmap.icon_title_back, null);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TyDynamicNotifyWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
