/*
 * Shows the feedback screen with a titled top bar and a back icon that closes the screen. The
 * layout is inflated in onCreateContent, and the TmyhFeedBackWidget it contains is started with
 * this activity and returned as the screen's CoreWidget.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.feedback.TmyhFeedBackWidget;

import listener.NormalClickListener;

public class TmyhFeedBackActivity extends BaseActivity
{
    @Override
    public void onAfterCreate(Bundle savedInstanceState)
    {
        // The name is assigned before the superclass call, so it is already set while
        // super.onAfterCreate runs.
        this.className = "FeedBackActivity";
        super.onAfterCreate(savedInstanceState);
        super.setTitle(R.string.feedback);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener()
        {
            @Override
            public void onNormalClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_tmyh_feedback);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget()
    {
        // The lookup finds a widget only if the layout from onCreateContent has already been set.
        TmyhFeedBackWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
