/*
 * Hosts the topic-square detail screen: it sets its layout, starts a TopicSquareDetailsWidget
 * against this activity, then makes the status bar transparent and switches it to light mode.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.m.topic_square.TopicSquareDetailsWidget;

import tmyh.m.assemble.R;

/**
 * 话题广场 详情
 */
public class TmyhTopicSquareDetailsActivity extends BaseActivity {

    @Override
    public CoreWidget onCreateWidget() {
        TopicSquareDetailsWidget widget = findViewById(R.id.widget);
        // Binds the widget before it is returned to the base class.
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic_square_tmyh);
        super.onCreateContent(savedInstanceState);
        // The status bar is styled after the base call, so these settings are the last applied in
        // this method.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent,true);
        StatusBarHelper.setStatusBarLightMode(this);
    }

}
