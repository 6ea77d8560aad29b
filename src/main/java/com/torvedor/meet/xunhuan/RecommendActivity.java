/*
 * Hosts the hot recommendations list. The layout is set before the base setup, the base title bar
 * actions run first and then the title is replaced, and the widget from the layout is started with
 * this activity and returned.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.base.recommend.RecommendBaseActivity;
import com.module.recommend.RecommendWidget;
import com.torvedor.meetassemble.R;

public class RecommendActivity extends RecommendBaseActivity {
    private RecommendWidget recommendWidget=null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.hot);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        recommendWidget=findViewById(R.id.widget);
        recommendWidget.start(this);
        return recommendWidget;
    }
}
