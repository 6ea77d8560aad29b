/*
 * Shows the end-of-broadcast screen: it supplies its own layout to a shared finish-live activity
 * and starts the FinishLiveWidgetKiwi found in that layout.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.widget.CoreWidget;

import k.i.w.i.m.live.live.finish.FinishLiveActivityKiwi;
import k.i.w.i.m.live.live.finish.FinishLiveWidgetKiwi;

import tmyh.m.assemble.R;

public class TmyhFinishLiveActivity extends FinishLiveActivityKiwi
{
    /**
     * Null until onCreateWidget assigns it.
     */
    public FinishLiveWidgetKiwi widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_finish_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The cast fails if the view under R.id.widget_finish_live is not a FinishLiveWidgetKiwi.
        widget = (FinishLiveWidgetKiwi)findViewById(R.id.widget_finish_live);
        widget.start(this);
        return widget;
    }
}
