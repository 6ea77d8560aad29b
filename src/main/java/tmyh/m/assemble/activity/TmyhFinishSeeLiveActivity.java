/*
 * Shows the screen a viewer sees when a live stream they watched has ended. It names the activity,
 * inflates its layout, then starts the FinishSeeLiveWidgetKiwi from that layout and returns it as
 * the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.live.seelive.finish.FinishSeeLiveWidgetKiwi;

import tmyh.m.assemble.R;

public class TmyhFinishSeeLiveActivity extends BaseActivity
{
    /**
     * Null until onCreateWidget runs.
     */
    public FinishSeeLiveWidgetKiwi widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState)
    {
        // Set before the superclass call, so super.onAfterCreate already sees this name.
        className = "FinishSeeLiveActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_tmyh_finsh_see_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget()
    {
        // The layout from onCreateContent must already be set, or this lookup returns null.
        widget = findViewById(R.id.widget_finish_see_live);
        widget.start(this);
        return widget;
    }
}
