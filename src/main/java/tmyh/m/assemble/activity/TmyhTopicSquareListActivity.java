/*
 * Hosts the topic-square list: it sets its layout, starts a TopicSquareListWidget against this
 * activity, and turns off ads for this screen before creation proceeds.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.norvinix.topicSquare.TopicSquareListWidget;

import tmyh.m.assemble.R;

/**
 * 话题广场列表
 */
public class TmyhTopicSquareListActivity extends BaseActivity {

    @Override
    public CoreWidget onCreateWidget() {
        TopicSquareListWidget widget = findViewById(R.id.widget);
        // start(this) runs before the widget is returned as the screen content.
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topsic_square_list_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Set in onBeforeCreate, after the base call, so the flag is in place before the create
        // phases run.
        setShowAd(false);
    }
}
